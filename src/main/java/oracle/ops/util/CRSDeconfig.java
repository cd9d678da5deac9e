/*
 * Deconfigures a clusterware stack in two steps. The stack is either a multi-node cluster or a
 * single-node HA stack. checkConfig gathers settings into the caller's Properties: it copies and
 * reads the crsconfig_params file, gets VIP addresses from the running stack or asks the user for
 * them, fills in owner and group names, saves the result, and throws FatalException when the stack
 * still manages databases. cleanConfig gets the perl root delete script run on each reachable
 * node, and on Windows also stops and deletes two services. Interactively it prints the command
 * and waits for Enter until each node checks clean. In silent mode it writes the command to a run
 * file instead. All state lives in static fields that readPropertyValues fills, so both steps call
 * it first, and both public methods set ClusterCmd's non-cluster deconfig flag for their whole run
 * and restore its earlier value afterwards.
 */
package oracle.ops.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.cluster.common.SoftwareModuleException;
import oracle.cluster.deployment.ClusterwareInfo;
import oracle.cluster.install.InstallException;
import oracle.cluster.network.NetworkAdapter;
import oracle.cluster.network.Subnet;
import oracle.cluster.nodeapps.Network;
import oracle.cluster.nodeapps.NetworkException;
import oracle.cluster.nodeapps.NodeAppsFactory;
import oracle.cluster.nodeapps.VIP;
import oracle.cluster.nodeapps.VIPException;
import oracle.cluster.util.NotExistsException;
import oracle.ops.mgmt.cluster.Cluster;
import oracle.ops.mgmt.cluster.ClusterCmd;
import oracle.ops.mgmt.cluster.ClusterException;
import oracle.ops.mgmt.cluster.ClusterInfo;
import oracle.ops.mgmt.cluster.ClusterInfoException;
import oracle.ops.mgmt.cluster.ClusterWindows;
import oracle.ops.mgmt.cluster.Constants;
import oracle.ops.mgmt.cluster.InvalidNodeListException;
import oracle.ops.mgmt.cluster.OCRInfo;
import oracle.ops.mgmt.cluster.RemoteFileOperationException;
import oracle.ops.mgmt.cluster.SharedDeviceException;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.nativesystem.NativeResult;
import oracle.ops.mgmt.nativesystem.NativeSystem;
import oracle.ops.mgmt.nativesystem.SystemFactory;
import oracle.ops.mgmt.nativesystem.UnixSystem;
import oracle.ops.mgmt.nls.MessageBundle;
import oracle.ops.mgmt.nodeapps.VIPAddress;
import oracle.ops.mgmt.nodeapps.VirtualIPException;
import oracle.ops.mgmt.trace.Trace;

/**
 * Every member is static, and one run's state is kept in the static fields below, so a second run
 * in the same JVM overwrites the fields of the first. The public entry points are checkConfig and
 * cleanConfig; main only drives them.
 */
public class CRSDeconfig
{
   // private static variables
   private static final int    TWO_FIFTY_FIVE = 255;
   private static final String LOCAL_HOST_START = "127.";
   private static final String WIN_CRS_CMD  = "oclean";
   private static final String SCRIPTS_DIR  = "scripts";
   private static final String TEMPLATES_DIR = "templates";
   private static final String CRS_CMD_FILE = "crsdeconfig";

   // Oracle environment variables
   private static String m_crsHome        = null;
   /**
    * Used to build ClusterInfo for node lookups, to find HA-managed databases, and as the base of
    * the cfgtoollogs/crsconfig paths from which delete logs are copied.
    */
   private static String m_oracleHome     = null;
   private static String m_homeType       = null;
   private static String m_oracleUser     = null;
   private static String m_oracleGroup    = null;
   private static String m_oracleASMGroup    = null;
   /**
    * Comes from LOCAL_NODE, else from the cluster, else from the host name cut at the first dot;
    * it may be null if all three fail.
    */
   private static String m_localNode      = null;
   /**
    * Every node of the cluster, either from the comma list in CLUSTER_NODES or from the cluster
    * itself; readPropertyValues splits it into the two arrays below.
    */
   private static String[]  ma_nodes         = null;
   private static String m_crsdcTraceFile = null;
   /**
    * Remote nodes that answered isNodeAlive, followed by the local node, which readPropertyValues
    * appends unconditionally as the final entry; the root script loop relies on that order to give
    * the last node the -lastnode option.
    */
   private static String[]  ma_activeNodes   = null;
   /**
    * Nodes that did not answer; runRootScripts records each one in m_dcFailedNodes with message
    * 1029, so cleanConfig reports them as failures.
    */
   private static String[]  ma_inActiveNodes = null;

   /**
    * Replaced on each readPropertyValues call, and that replacement takes the current value as its
    * last default. After one call sets it to "paramfile.crs", a later call with no PARAM_FILE_NAME
    * in either props or system properties keeps "paramfile.crs".
    */
   private static String  m_crsconfigParamFile = "crsconfig_params";
   /**
    * Script names appended to <tool>/crs/install when the perl command line is built: the first
    * for a cluster stack, the second for an HA stack.
    */
   private static String  m_crsCmdFileName     = "rootcrs.pl";
   private static String  m_haCmdFileName      = "roothas.pl";

   private static String m_crsconfigFilesPath = null;
   
   /**
    * Root of the tool tree: perl lives in perl/bin and perl/lib, the scripts in crs/install,
    * osdbagrp in bin, and the crsdc.run file directly under it. This same path is used on remote
    * nodes when the tool is copied there.
    */
   private static String m_dcToolPath         = null;
   /**
    * Base for crsdc.log and the default for LOGDIR, so saved parameters and copied delete logs
    * land here unless LOGDIR is given.
    */
   private static String m_tmpDir             = null;
   /**
    * Chooses between two ways of running the delete script: true writes the command into
    * crsdc.run, false shows it and waits at the console.
    */
   private static boolean m_silent          = false;
   private static boolean m_localDC         = false;
   /**
    * Chooses the HA branch in checkConfig (no VIP step), in cleanConfig (roothas.pl instead of
    * rootcrs.pl) and in the choice of messages.
    */
   private static boolean m_sihaStack       = false;

   /**
    * Recreated by each public entry point and returned to the caller; messages are added on
    * success and on failure, and the text added just before a FatalException is also the exception
    * message.
    */
   private static ArrayList m_summaryTextList;
   private static String    m_perlCmd = "perl";
   /**
    * crsdc.run in the tool directory, where it is reported and from where it is sent to the nodes.
    */
   private static String    m_silentRunFile  = null;
   /**
    * Node name to failure text. When a node fails again, the new text is placed in front of the
    * old one. It is created by runRootScripts or runHARootScripts, and cleanConfig reads its size
    * afterwards, so those methods must run before that check.
    */
   private static Hashtable m_dcFailedNodes = null;

   /**
    * Reset to an empty list by readPropertyValues and filled by retrieveOracleVIPs, which then
    * numbers its entries into VIPn_* properties.
    */
   private static List<VIPAddress> m_clusterVIPs = null;
   
   private static String[] m_crsRootFiles = {"rootcrs.pl", "crsconfig_lib.pm",
         "s_crsconfig_lib.pm", "crsdelete.pm", "hasdConfig.pl"};

   private static String[] m_perlCmdFiles = {};

   /**
    * Used only for message 1019, which reports an invalid netmask; every other message comes from
    * the bundle below.
    */
   private static MessageBundle m_msgVBundle =
      MessageBundle.getMessageBundle ("Prkv");

   /**
    * Source of the prompts, status lines and failure texts, looked up by key with arguments filled
    * into the text.
    */
   private static MessageBundle m_msgUBundle =
      MessageBundle.getMessageBundle ("Prku");

   /**
    * Shared platform handle; isUnixSystem on it picks the Unix or Windows path, and in silent mode
    * it is cast to UnixSystem to write the run file.
    */
   private static NativeSystem nativeSystem = (new SystemFactory()).CreateSystem();    	   

   /**
    * This API performs the verification steps required for
    * CRS deconfiguration. In case a database managed by the
    * clusterware is found then it bails out with a reason.
    *
    * @param props Caller passes in the following properties:
    * <ul>
    * <li/>ORA_CRS_HOME: CRS Home that should be checked
    * <li/>ORACLE_HOME:
    * <li/>ORACLE_OWNER:
    * <li/>HOME_TYPE: SIHA for a single instance HA home
    * <li/>TMPDIR: Default location where log files are generated
    * </ul>
    * @return A list String describing the summary of work done during
    * the verification step. Caller can supply this sumamry to the user
    * if needed.
    * @throws FatalException When encountered any error during verification.
    */
   public static List checkConfig (Properties props) throws FatalException
   {
      // Holds the flag's earlier value so the finally block can restore it even when checking
      // throws; the inner method receives it but does not read it.
      boolean dcFlag = false;
      try
      {
         dcFlag = ClusterCmd.getDeconfigNonClusterMode();
         Trace.out("Setting DC flag to true");
         ClusterCmd.setDeconfigNonClusterMode(true);
         // The setting to true has to come first, because every cluster call made during checking
         // runs with it.
         return checkConfig (props, dcFlag);
      }
      finally
      {
         Trace.out("Setting DC flag back to "+dcFlag);
         ClusterCmd.setDeconfigNonClusterMode(dcFlag);
      }
   }

   /**
    * The order matters. copyCRSConfigFile puts crsconfig_params into the tool tree before
    * readCRSConfigParamfile reads it from there. readCRSConfigParamfile only adds keys the caller
    * did not supply, so caller values win over the file.
    */
   private static List checkConfig (Properties props, boolean dcFlag) throws FatalException
   {

      // Starts a fresh crsdc.log; the setTraceLog call inside readPropertyValues then appends to
      // it.
      setTraceLog (props, false);

      //Copy crsconfig params file if it exists before we set the property file with detected data
      copyCRSConfigFile (props);

      //First read the properties from input property object
      readPropertyValues (props, true);

      //Read values if crsconfig params file is available in the input CRS home
      readCRSConfigParamfile (props);

      Trace.out ("CRS Home = "+m_crsHome);
      Trace.out ("Oracle home = "+m_oracleHome);

      // VIP data is gathered only for a cluster stack. The user is asked only when reading the
      // VIPs from the running stack fails and the run is interactive; in silent mode a failed
      // lookup leaves only the VIPn_* entries it managed to set before failing.
      if (!m_sihaStack)
      {
         if (!retrieveOracleVIPs (props))
         {
            if (!m_silent) readVIPDetailsFromUser (props);
         }
      }

      // Created only here, after the VIP step; neither retrieveOracleVIPs nor
      // readVIPDetailsFromUser touches the summary.
      m_summaryTextList = new ArrayList (5);

      // Has to run before savePropertyValues so the saved file holds the resolved owner and group
      // names instead of %...% placeholders.
      getOracleUserGroup (props);

      // verify Databases that are managed by CRS. If found then bail out
      verifyRACDatabases ();

      // Writes every property, including the VIPn_* entries set above, to LOGDIR/crsparams.saved.
      // This line is reached only when verifyRACDatabases did not throw.
      savePropertyValues (props);
      return m_summaryTextList;
   }

   /**
    * This API cleans CRS configuration completely.
    *
    * @param props Caller passes in the following properties:
    * <ul>
    * <li/>ORA_CRS_HOME: CRS Home that should be cleaned
    * <li/>ORACLE_HOME:
    * <li/>HOME_TYPE: SIHA for a single instance HA home
    * <li/>TMPDIR: Default location where log files are generated
    * </ul>
    *
    * @return A list String describing the summary of work done during
    * the cleanup. This sumamry should be displayed to the user
    * for information.
    *
    * @throws FatalException When encountered any error during cleanup.
    */
   public static List cleanConfig (Properties props) throws FatalException
   {
      // Same flag handling as checkConfig: the earlier value is saved, the flag is forced on for
      // the cleanup, and the finally block restores it even when cleanup throws.
      boolean dcFlag = false;
      try
      {
         dcFlag = ClusterCmd.getDeconfigNonClusterMode();

         Trace.out("Setting DC flag to true");
         ClusterCmd.setDeconfigNonClusterMode(true);
         return cleanConfig (props, dcFlag);
      }
      finally
      {
         Trace.out("Setting DC flag back to "+dcFlag);
         ClusterCmd.setDeconfigNonClusterMode(dcFlag);
      }
   }

   /**
    * Ends in one of four ways. On Windows, a service failure throws. In silent mode, a kept run
    * file throws with instructions for running it. With no failed nodes, the method returns the
    * summary. Otherwise it throws with one line per failed node.
    */
   private static List cleanConfig (Properties props, boolean dcFlag) throws FatalException 
   {
      // Used to join the per-node failure lines in the final message.
      String line_separator = System.getProperty("line.separator");
      //First read the properties from input property object
      readPropertyValues (props, true);

      // update parameter for CRS parameter file
      updateCRSParamFile ();

      // Recreated here so a cleanup after checkConfig in the same JVM does not carry the check
      // summary forward.
      m_summaryTextList = new ArrayList (10);
      
      // Ask user to check and run rootcrs.pl
      Trace.out("Asking user to run rootcrs.pl or roothas.pl");
            
      // Both branches create m_dcFailedNodes, which the checks further down read.
      if (m_sihaStack)
      {
         runHARootScripts (props);
         Trace.out("HA stack is stopped and cleaned up successfully");
      }
      else
      {
         runRootScripts (props);
         Trace.out("CRS stack is stopped and cleaned up successfully");
      }

      /**
       * On NT, shutdown Oracle services and delete them
       */
      if (!nativeSystem.isUnixSystem())
      {
         // Windows only: on every active node, stops and then deletes two services. Each of the
         // four steps runs even if earlier ones failed, and failures are collected so that one
         // FatalException reports all of them.
         ClusterWindows clusterWindows;
         try
         {
            clusterWindows = new ClusterWindows();
         }
         catch (ClusterException ce)
         {
            throw new FatalException( ce.getMessage(), ce);
         }
         // Set by the first failure; later failures see it and put a line separator before their
         // message.
         boolean mustThrowException = false;
         // Sized for the four steps; exceptionIndex counts failures, so after all four the last
         // failure sits at exceptionIndex - 1 and becomes the cause.
         ClusterException[] clusterException  = new ClusterException[4];
         int                exceptionIndex    = 0;
         StringBuffer       concatExceptionMsgs = new StringBuffer();
         // Joined only for trace output, for example {"n1","n2"} gives "n1, n2". Index 0 exists
         // because readPropertyValues adds the local node to this array.
         String             nodeNames         = ma_activeNodes[0];
         if (ma_activeNodes.length > 1)
            for (int i = 1; i < ma_activeNodes.length; i++)
               nodeNames += ", " + ma_activeNodes[i];
         boolean retValue;
         Trace.out("=======> About to first stop and then delete the " +
            "\"OracleClusterVolumeService\" and the \"Oracle Object Service\" service.");
         try
         {
            retValue = clusterWindows.stopServiceOnNodes(
               "OracleClusterVolumeService", ma_activeNodes);
            Trace.out("=======> Attempt to stop service " +
                      "\"OracleClusterVolumeService\" on nodes \"" + nodeNames +
                      "\" was successful: " + retValue);
         }
         catch (ClusterException ce)
         {
            // With the first step failing as well as the third, the text becomes message1 +
            // separator + message3, and the third step's exception is the cause.
            mustThrowException             = true;
            clusterException[exceptionIndex] = ce;
            concatExceptionMsgs.append(ce.getMessage());
            exceptionIndex++;
         }
         try
         {
            retValue = clusterWindows.stopServiceOnNodes(
               "Oracle Object Service", ma_activeNodes);
            Trace.out("=======> Attempt to stop service " +
                      "\"Oracle Object Service\" on nodes \"" + nodeNames +
                      "\" was successful: " + retValue);
         }
         catch (ClusterException ce)
         {
            clusterException[exceptionIndex] = ce;
            if (mustThrowException)
            {
               concatExceptionMsgs.append(System.getProperty("line.separator"));
            }
            else
            {
               mustThrowException = true;
            }
            concatExceptionMsgs.append(ce.getMessage());
            exceptionIndex++;
         }
         try
         {
            retValue = clusterWindows.deleteServiceOnNodes(
               "OracleClusterVolumeService", ma_activeNodes);
            Trace.out("=======> Attempt to delete service " +
                      "\"OracleClusterVolumeService\" on nodes \"" + nodeNames +
                      "\" was successful: " + retValue);
         }
         catch (ClusterException ce)
         {
            clusterException[exceptionIndex] = ce;
            if (mustThrowException)
            {
               concatExceptionMsgs.append(System.getProperty("line.separator"));
            }
            else
            {
               mustThrowException = true;
            }
            concatExceptionMsgs.append(ce.getMessage());
            exceptionIndex++;
         }
         try
         {
            retValue = clusterWindows.deleteServiceOnNodes(
               "Oracle Object Service", ma_activeNodes);
            Trace.out("=======> Attempt to delete service " +
                      "\"Oracle Object Service\" on nodes \"" + nodeNames +
                      "\" was successful: " + retValue);
         }
         catch (ClusterException ce)
         {
            clusterException[exceptionIndex] = ce;
            if (mustThrowException)
            {
               concatExceptionMsgs.append(System.getProperty("line.separator"));
            }
            else
            {
               mustThrowException = true;
            }
            concatExceptionMsgs.append(ce.getMessage());
            exceptionIndex++;
         }
         // The combined text is added to the summary as well as thrown, so a caller that catches
         // the exception can still show it.
         if (mustThrowException)
         {
            m_summaryTextList.add(concatExceptionMsgs.toString());
            throw (new FatalException(
               concatExceptionMsgs.toString(), clusterException[exceptionIndex - 1]));
         }
      }

      // The run file exists here only when a command was written to it; runRootScripts and
      // runHARootScripts delete it otherwise. The exception carries the run file path and the path
      // of rootdeinstall.sh in the tool directory.
      if (m_silent && (new File(m_silentRunFile)).exists())
      {
        String args[] = new String[2];
        args[0] = m_silentRunFile;
        args[1] = m_dcToolPath+Constants.FILE_SEPARATOR+ "rootdeinstall.sh";
        String mesg;
        if (m_sihaStack)  mesg = m_msgUBundle.getMessage ("1037", false, args);
        else  mesg = m_msgUBundle.getMessage ("1021", false, args);

        m_summaryTextList.add(mesg);
        showMessage ("<----------------------------------------");
        showMessage (mesg);
        showMessage ("<----------------------------------------");
        throw new FatalException (mesg);
      }

      // A node counts as failed when it was unreachable, when copying the tool to it failed, or
      // when it was inactive from the start.
      if (m_dcFailedNodes.size() == 0)
      {
         String msg;
         if (m_sihaStack) msg = m_msgUBundle.getMessage ("1038", false);
         else 
           msg = m_msgUBundle.getMessage ("1017", false);
         m_summaryTextList.add(msg);
         return m_summaryTextList;
      }
      else
      {
        // Each failed node adds a separator and a 1023 line made from the node name and its stored
        // failure text; a closing 1024 line follows.
        String retMsg = "";

        for (Enumeration nodeKeys = m_dcFailedNodes.keys();
            nodeKeys.hasMoreElements();)
        {
           String node = (String) nodeKeys.nextElement();
           String args[] = new String[2];
           args [0] = node;
           args [1] = (String)m_dcFailedNodes.get(node);

           String mesg = m_msgUBundle.getMessage ("1023", false, args);
           retMsg += line_separator+mesg;
        }

        retMsg += line_separator+m_msgUBundle.getMessage ("1024", false);
        m_summaryTextList.add (retMsg);
        throw new FatalException (retMsg);
      }
   }

   /**
    * Loads the static state from props. m_sihaStack is set anew from HOME_TYPE on each call: SIHA,
    * in any case, is the HA stack; another value, or none, the cluster stack.
    */
   private static void readPropertyValues (Properties props, boolean append)
   {
      // checkConfig passes true here after opening the log itself, so both calls write to one
      // crsdc.log.
      setTraceLog (props, append);

      m_crsHome = props.getProperty ("ORA_CRS_HOME");
      Trace.out ("ORA_CRS_HOME = "+m_crsHome);
      m_oracleHome = props.getProperty ("ORACLE_HOME");
      Trace.out ("ORACLE_HOME = "+m_oracleHome);
      m_homeType = props.getProperty ("HOME_TYPE");
      Trace.out ("Home Type is "+m_homeType);
      
      m_sihaStack = "SIHA".equalsIgnoreCase(m_homeType);

      // An empty LOCAL_NODE is treated like a missing one.
      m_localNode = props.getProperty("LOCAL_NODE");

      if (m_localNode == null || m_localNode.length() == 0)
         m_localNode = getLocalNode ();
      
      Trace.out("m_localNode = "+m_localNode);
      
      // A supplied comma list wins; otherwise the cluster is asked, and getClusterNodes falls back
      // to the local node alone, which m_localNode already holds at this point.
      String nodeNames = props.getProperty("CLUSTER_NODES");
      Trace.out("CLUSTER_NODES = "+nodeNames);
      if ((nodeNames != null) && (nodeNames.length() > 0))
      {
         Trace.out ("Cluster node names are supplied by the tool");
         setClusterNodes(nodeNames);
      }
      else
      {
         Trace.out ("Retrieving node names from clusterware stack");
         ma_nodes = getClusterNodes();
      }
      
      // Sorts remote nodes by reachability; the local node is never probed. For example, with
      // nodes n1,n2,n3, local node n2 and n3 unreachable, the active list is {n1,n2} and the
      // inactive list is {n3}.
      Vector activeNodeList = new Vector (ma_nodes.length);
      Vector inActiveNodeList = new Vector (ma_nodes.length);

      for (int i = 0; i < ma_nodes.length; i++)
      {
        if (!(ma_nodes[i].equals(m_localNode)))
        {
           try
           {
              isNodeAlive (ma_nodes[i]);
              activeNodeList.add(ma_nodes[i]);
           }
           catch (ClusterException ce)
           {
              inActiveNodeList.add(ma_nodes[i]);
           }
        }

      }

      // Added after the loop so the local node is always the last active node, even when it is
      // missing from ma_nodes.
      activeNodeList.add(m_localNode);
      ma_activeNodes = new String [activeNodeList.size()];
      activeNodeList.copyInto(ma_activeNodes);
      Trace.out ("activeNodes.length = "+ma_activeNodes.length);

      ma_inActiveNodes = new String [inActiveNodeList.size()];
      inActiveNodeList.copyInto(ma_inActiveNodes);
      Trace.out ("inActiveNodes.length = "+ma_inActiveNodes.length);

      // Without DECONFIG_TOOL_PATH the working directory is taken as the tool tree.
      m_dcToolPath = props.getProperty ("DECONFIG_TOOL_PATH");
      if ( m_dcToolPath == null)
            m_dcToolPath = System.getProperty("user.dir");
      Trace.out ("Tool Home = "+m_dcToolPath);

     // Lookup order for the parameter file name: the props entry, then the PARAM_FILE_NAME system
     // property, then the field's current value.
     String crsconfigFileName = System.getProperty("PARAM_FILE_NAME", m_crsconfigParamFile);
     m_crsconfigParamFile = props.getProperty("PARAM_FILE_NAME", crsconfigFileName);
     Trace.out ("Parameter file Name = "+m_crsconfigParamFile);

     // Only "true" in any case turns the flag on; any other value or no value leaves it off.
     m_silent = props.getProperty ("silent", "false").equalsIgnoreCase("true");
     if (m_silent) Trace.out ("Silent mode is enabled");
     
     m_localDC = props.getProperty ("local", "false").equalsIgnoreCase("true");
     if (m_localDC) Trace.out ("Local flag is set");
     
     // Cleared on every load so VIPs found by an earlier call are not numbered twice.
     m_clusterVIPs = new ArrayList (0);
  }

  /**
   * Splits on commas only. StringTokenizer skips empty tokens and keeps spaces, so "n1,,n2" gives
   * two nodes and "n1, n2" gives "n1" and " n2".
   */
  private static void setClusterNodes(String nodeNames)
  {
    Trace.out("nodeNames = "+nodeNames);
    StringTokenizer tokens = new StringTokenizer(nodeNames, ",");
    ma_nodes = new String [tokens.countTokens()];
    for(int i = 0; tokens.hasMoreTokens(); i++)
    {
      ma_nodes[i] = tokens.nextToken();
    }
  }

  /**
   * Adds CRS_STORAGE_OPTION to the parameter file when it is missing: 1 if ASM_DISK_GROUP is set
   * and not blank, otherwise 2. A file that already has the key is left untouched, and a missing
   * or unreadable file is only traced.
   */
  private static void updateCRSParamFile ()
  {
    Trace.out("PARAM_FILE_NAME = " + m_crsconfigParamFile);
    Properties rspProps = new Properties();
    FileInputStream fis = null;
    FileOutputStream fos = null;
    try
    {
      // The name is resolved against the working directory unless it is absolute.
      fis = new FileInputStream(new File(m_crsconfigParamFile));
      rspProps.load(fis);
      //Options
      if (rspProps.containsKey("CRS_STORAGE_OPTION"))
      {
        Trace.out("CRS_STORAGE_OPTION exists in PARAM_FILE_PATH");
      }
      else
      {
        // Opened only after load has finished, because opening the output stream truncates the
        // file being read.
        fos = new FileOutputStream (new File(m_crsconfigParamFile));
        String asmDiskGroup = (String) rspProps.get("ASM_DISK_GROUP");
        if ( (asmDiskGroup != null) && asmDiskGroup.trim().length() != 0)
        {
          Trace.out("ASM_DISK_GROUP is set. So setting CRS_STORAGE_OPTION=1");
          rspProps.setProperty("CRS_STORAGE_OPTION", "1");
        }
        else
        {
          Trace.out("ASM_DISK_GROUP is not set. So setting CRS_STORAGE_OPTION=2");
          rspProps.setProperty("CRS_STORAGE_OPTION", "2");
        }
        Trace.out("Saving PARAM_FILE_PATH: " + m_crsconfigParamFile);
        // Properties.store rewrites the whole file in its own format with this header comment, so
        // the original comments and key order are not kept.
        rspProps.store(fos, "Written by CRSDC");
      }
    }
    catch (IOException ie)
    {
      Trace.out ("Failed to save properties files : "+ie.getMessage());
    }
    finally
    {
      // Both streams are closed separately so that a failed close of one does not skip the other.
      if (fis != null)
      {
        try
        {
          fis.close();
        }
        catch (IOException ie)
        {
          Trace.out(ie);
        }
      }
      if (fos != null)
      {
        try
        {
          fos.close();
        }
        catch (IOException ie)
        {
          Trace.out(ie);
        }
      }
    }
    Trace.out("Done processing PARAM_FILE_PATH: " + m_crsconfigParamFile);
  }

  /**
   * Sets m_tmpDir as a side effect, which later code uses as the default LOGDIR. Passing false
   * prints the log path and configures a new trace file; passing true appends to the existing one.
   */
  private static void setTraceLog (Properties props, boolean append) 
  {
    // An empty TMPDIR counts as unset; Unix then falls back to /tmp, and other systems to
    // java.io.tmpdir.
    m_tmpDir      = props.getProperty("TMPDIR");
    if (m_tmpDir == null || m_tmpDir.length() == 0)
    {
      if (nativeSystem.isUnixSystem())
        m_tmpDir = "/tmp";
      else
        m_tmpDir = System.getProperty ("java.io.tmpdir", "c:\temp");
    }

    // crsdc.log goes to LOGDIR when it is given, otherwise to the temporary directory chosen
    // above.
    String traceLogDir = props.getProperty ("LOGDIR", m_tmpDir);
    m_crsdcTraceFile =
       traceLogDir + Constants.FILE_SEPARATOR + "crsdc.log";
    Trace.enableDebugTracing();
    Trace.traceEnabled(true);
    if (!append)
    {
       System.out.println ("Traces log file: "+m_crsdcTraceFile);
       Trace.configure (
                        false, false, true, true, m_crsdcTraceFile, true);
    }
    else
    {
       Trace.enableLogging (m_crsdcTraceFile, append);
    }
  }

  /*
   * This method retrieves the cluster node names.
   * In case cluster information is not available, it returns only the local node.
   * @return Cluster node names.
   */
   private static String[] getClusterNodes()
   {
      String[] nodes;

      try
      {
         ClusterInfo clusterInfo = new ClusterInfo(m_oracleHome);
         nodes =  clusterInfo.getNodeNames();
      }
      catch(ClusterInfoException ce)
      {
         Trace.out(ce.getMessage());
         nodes = new String[1];
         nodes[0] = m_localNode;
      }

      return nodes;
   }

   /**
    * Prefers the cluster's name for this node. Otherwise it takes the host name up to the first
    * dot, so "nodeA.sub.dom" gives "nodeA". If the host name cannot be resolved, it returns null.
    */
   private static String getLocalNode()
   {
      String node;

      try
      {
         ClusterInfo clusterInfo = new ClusterInfo(m_oracleHome);
         node = clusterInfo.getLocalNodeName();
      }
      catch (ClusterInfoException ce)
      {
        Trace.out (ce.getMessage());
        try
        {
           Trace.out ("Failed to get local host name from cluster");
           node = InetAddress.getLocalHost().getHostName();
           Trace.out ("Local host name = "+node);

           //Remove . from the node name if exists
           int dotIndex = node.indexOf(".");
           if (dotIndex != -1)
           {
              node = node.substring (0, dotIndex);
           }

           Trace.out("node = "+node);
        }
        catch (UnknownHostException uhe)
        {
          Trace.out (uhe);
          // A null here makes readPropertyValues add a null entry as the local active node.
          node = null;
        }
      }

      return node;
   }

   /**
    * Returns false when the node apps factory, the network list, or any network's adapter or VIP
    * details cannot be read, and true when there are no networks. After a per-network failure the
    * loop goes on, so VIPs found until then are still written to props.
    */
   private static boolean retrieveOracleVIPs (Properties props)
   {
      Trace.out ("Retrieving Oracle VIP details from Oracle clusterware");

      NodeAppsFactory naf = null;
      boolean bStatus = true;

      try
      {
         naf = NodeAppsFactory.getInstance();
      }
      catch (SoftwareModuleException sme)
      {
         Trace.out ("Failed to retrieve node applications");
         Trace.out (sme);
         bStatus = false;
      }

      // The factory is null past this point if creating it failed, so the method has to return
      // here.
      if (!bStatus)
         return bStatus;

      /*
       * Retrieve the networks configured with CRS
       */
      List<Network> netList = null;
      try
      {
         netList = naf.getNetworks();
      }
      catch (NotExistsException nee)
      {
         Trace.out ("Oracle clusterware does not have any networks configured");
         Trace.out (nee);
         // No networks means there are no VIPs to record; returning true keeps checkConfig from
         // asking the user.
         return true;
      }
      catch (NetworkException ne)
      {
         Trace.out ("Failed to retrieve networks configured with CRS");
         Trace.out (ne);
         bStatus = false;
      }

      if (!bStatus)
         return bStatus;

      // An empty list also counts as success with nothing to record.
      if ((netList == null) || netList.isEmpty())
         return true;

      // Starts at -1 and is shown only in failure traces; it changes once getNumber succeeds for a
      // network.
      int netNumber = -1;
      String subnetMask = "255.255.255.0";

      List<NetworkAdapter> netIFList = null;
      NetworkAdapter[] netIFs = null;
      for (Network network : netList)
      {
         String[] interfaces = null;
         try
         {
            netNumber = network.getNumber();
            Subnet subnet = network.subnet();
            subnetMask = (subnet != null) ? subnet.subnetMaskAsStr() : "255.255.255.0";
            netIFList = network.networkAdapters();
            netIFs = new NetworkAdapter[netIFList.size()];
            netIFs = netIFList.toArray(netIFs); 
            interfaces = new String[netIFs.length];
            for (int i=0; i<netIFs.length; i++)
            {
              interfaces[i] = netIFs[i].getAdapterName();
            }
         }
         catch (NotExistsException nee)
         {
            Trace.out ("Failed to retrieve subnet and network adapter details"+
               " for network: "+netNumber);
            Trace.out (nee);
            bStatus = false;
         }
         catch (NetworkException ne)
         {
            Trace.out ("Failed to retrieve Oracle network configuration data"+
               " for network: "+netNumber);
            Trace.out (ne);
            bStatus = false;
         }

         // Runs even when the adapter lookup failed. interfaces is then null, or partly filled if
         // a later step failed, and the VIPs are still recorded with it.
         try
         {
            List<VIP> vipList = naf.getVIPs (netNumber);

            for (VIP vip: vipList)
            {
               String ipName     = vip.address().getHostName();
               String ipAddress  = vip.address().getHostAddress();

               VIPAddress vipAddress =
                  new VIPAddress (ipName, ipAddress, subnetMask, interfaces);
               m_clusterVIPs.add(vipAddress);
            }
         }
         catch (VIPException ve)
         {
            Trace.out ("Failed to retrieve Oracle VIP configuration data");
            Trace.out (ve);
            bStatus = false;
         }
         catch (VirtualIPException vipe)
         {
            Trace.out ("Failed to create VIPAddres object for Oracle VIP");
            Trace.out (vipe);
            bStatus = false;
         }
      }

      // Numbers VIPs from 1 across all networks in list order. For example, two networks with two
      // VIPs and one VIP give VIP1, VIP2 and VIP3, each with _IP, _MASK and _IF (adapter names
      // joined with commas).
      int vipIndex = 1;
      for (VIPAddress vipAddr: m_clusterVIPs)
      {
        props.setProperty ("VIP"+vipIndex+"_IP", vipAddr.getAddressAsString());
        props.setProperty ("VIP"+vipIndex+"_MASK", vipAddr.getNetmask());
        props.setProperty ("VIP"+vipIndex+"_IF",
            Utils.getString (vipAddr.getInterfaces(), ","));
         vipIndex++;
      }
      return bStatus;
   }


   /**
    * A value written as %NAME% is treated as unset. The owner then falls back to the JVM's
    * user.name, and the DBA group is found by a command on Unix and set empty on Windows. The ASM
    * group takes the DBA group when it is unset.
    */
   private static void getOracleUserGroup (Properties props)
   {
      Trace.out ("Reading Oracle user and group name property values");

      m_oracleUser = props.getProperty ("ORACLE_OWNER");
      // The resolved owner is always written back, so the saved parameters never hold the
      // placeholder.
      if (m_oracleUser == null ||
          (m_oracleUser.startsWith("%") && m_oracleUser.endsWith("%")))
      {
      	 m_oracleUser = System.getProperty("user.name");
      }
      props.setProperty ("ORACLE_OWNER", m_oracleUser);
      Trace.out ("ORACLE_OWNER = "+m_oracleUser);

      m_oracleGroup = props.getProperty ("ORA_DBA_GROUP");
      m_oracleASMGroup = props.getProperty ("ORA_ASM_GROUP");

      // When the command below fails, m_oracleGroup keeps its null or placeholder value and
      // ORA_DBA_GROUP is not changed.
      if (m_oracleGroup == null ||
          (m_oracleGroup.startsWith("%") && m_oracleGroup.endsWith("%")))
      {
         NativeSystem nativeSystem = (new SystemFactory()).CreateSystem();

         if (nativeSystem.isUnixSystem())
         {
            // Runs <tool>/bin/osdbagrp on the local node and keeps the first space-separated word
            // of the first output line; for example the output "dba oper" gives "dba".
            String osdbagrpCmd = m_dcToolPath+Constants.FILE_SEPARATOR+
               "bin"+ Constants.FILE_SEPARATOR+"osdbagrp";
   
            String cmdOutput = nativeSystem.runCmd 
                 (osdbagrpCmd, null, null, "localnode");
            NativeResult result = new NativeResult (cmdOutput);
            String dbaGroup = null;
            if (result.getStatus())
            {
               String[] resultStr = result.getResultString();
               String[] resultArr = Utils.getStringArray (resultStr[0], " ");
               dbaGroup = resultArr [0];
            }
   
            if (dbaGroup != null)
            {
               m_oracleGroup = dbaGroup;
               props.setProperty ("ORA_DBA_GROUP", m_oracleGroup);
            }
         }
         else  //windows
         {
            // On Windows the DBA group is set empty here but not written back to props; only the
            // ASM group fallback below writes it.
            m_oracleGroup="";
         }
      }

      Trace.out ("ORA_DBA_GROUP = "+m_oracleGroup);

      // Uses the same placeholder rule; the ASM group inherits whatever the DBA group resolved to.
      if (m_oracleASMGroup == null ||
          (m_oracleASMGroup.startsWith("%") && m_oracleASMGroup.endsWith("%")))
      {
        m_oracleASMGroup = m_oracleGroup;
        props.setProperty ("ORA_ASM_GROUP", m_oracleASMGroup); 
      }
   }


   /**
    * Asks at the console for one VIP per node, numbered VIP1 and up in node order, then for
    * further VIPs until an empty answer. For each accepted address it asks for a netmask,
    * repeating until the answer is empty or valid, and for interfaces. An answer given for one
    * node becomes the default shown for the next node.
    */
   private static void readVIPDetailsFromUser (Properties props)
   {
      String ipAddress  = null;
      String ipNetmask  = null;
      String ipNetIFs   = null;
      DataInputStream din = new DataInputStream (System.in);
      String [] args = new String[1];
      String mesg  = "";

      // Overwritten at the start of every node loop, so only the mask and interface defaults taken
      // from VIP1_* matter here.
      String defIPAddress = props.getProperty("VIP1_IP");
      String defaultMask  = props.getProperty("VIP1_MASK", "255.255.255.0");
      String defaultIFs   = props.getProperty("VIP1_IF");

      Trace.out ("defaultMask = "+defaultMask);
      Trace.out ("defaultIFs = "+defaultIFs);

      try
      {
         // An IOException ends the per-node prompts and goes straight to the prompts for extra
         // VIPs.
         for (int i = 0; i < ma_nodes.length; i++)
         {
            // The candidate is <node>-vip. An empty answer falls back to it even when it does not
            // resolve, and getIPAddress then keeps it as a name.
            defIPAddress = ma_nodes[i].trim()+"-vip";
            if (isIPExists (defIPAddress))
               ipAddress = defIPAddress;

            args[0] = ma_nodes[i];
            mesg = m_msgUBundle.getMessage ("1010", false, args);
            // The bracket shows ipAddress, which is the candidate when it resolves, otherwise
            // whatever the previous node left there (null for the first node).
            System.out.print (mesg+"["+ipAddress+"]");
            showMessage (" > ");
            // End of input returns null and is handled like an empty answer.
            ipAddress = din.readLine();

            if (ipAddress == null || ipAddress.trim().length() == 0)
            {
               if (defIPAddress == null ||
                   defIPAddress.trim().length() == 0)
               {
                  ipAddress = null;
               }
               else
               {
                  ipAddress = defIPAddress;
                  Trace.out ("Using the default IP address: "+ipAddress);
               }
            }
            else if (!isIPExists (ipAddress))
            {
               // A typed name or address that does not resolve is reported with message 1013, and
               // the node gets no VIP, mask or interface entries.
               args[0] = ipAddress;
               mesg = m_msgUBundle.getMessage ("1013", false, args);
               showMessage (mesg);
               ipAddress = null;
            }

            if (ipAddress != null)
            {
               // Stored as a dotted address when the name resolves; otherwise the text entered is
               // stored.
               ipAddress = getIPAddress (ipAddress);
               props.setProperty ("VIP"+(i+1)+"_IP", ipAddress);
               Trace.out("VIP"+(i+1)+"_IP = "+ipAddress);
            }

            defaultMask = ipNetmask != null ? ipNetmask : defaultMask;
            ipNetmask = null;
            if (ipAddress != null)
            {
               args = new String[1];
               args [0] = ma_nodes[i];
               mesg = m_msgUBundle.getMessage ("1031", false, args);
               System.out.println (mesg);
               // Repeats until the answer is empty, which takes the default, or passes
               // isValidFormat; each invalid entry is reported with message 1019.
               while (true)
               {
                  args = new String[2];
                  args[0] = ipAddress;
                  args[1] = ma_nodes[i];
                  mesg = m_msgUBundle.getMessage ("1011", false, args);
                  System.out.print (mesg+"["+defaultMask+"]");
                  showMessage (" > ");
                  ipNetmask = din.readLine();
                  if (ipNetmask == null || ipNetmask.trim().length() == 0)
                  {
                     ipNetmask = defaultMask;
                     break;
                  }
                  else if (isValidFormat (ipNetmask))
                     break;
                  else
                  {
                     args = new String [1];
                     args[0] = ipNetmask;
                     mesg = m_msgVBundle.getMessage ("1019", false, args);
                     showMessage (mesg);
                  }
               }

               props.setProperty ("VIP"+(i+1)+"_MASK", ipNetmask);
               Trace.out ("VIP"+(i+1)+"_MASK = "+ipNetmask);
            }

            // Carries the previous node's interface answer forward as the default in the same way
            // as the mask.
            defaultIFs = ipNetIFs != null ? ipNetIFs : defaultIFs;
            ipNetIFs = null;
            if ((ipAddress != null) && ipNetIFs == null)
            {
               args = new String[1];
               args [0] = ipAddress;
               mesg = m_msgUBundle.getMessage ("1012", false, args);
               if (defaultIFs != null &&
                   defaultIFs.trim().length() != 0)
                  System.out.print (mesg+"["+defaultIFs+"]");
               else
                  System.out.print (mesg);

               showMessage (" > ");
               ipNetIFs = din.readLine();
               // An empty answer or end of input takes the default; nothing is stored when both
               // are empty.
               if (ipNetIFs == null || ipNetIFs.trim().length() == 0)
                  ipNetIFs = defaultIFs;

               if (ipNetIFs != null && ipNetIFs.trim().length() != 0)
               {
                  props.setProperty ("VIP"+(i+1)+"_IF", ipNetIFs);
                  Trace.out ("VIP"+(i+1)+"_IF = "+ipNetIFs);
               }
            }
         }
      }
      catch (IOException ie)
      {
        Trace.out (ie);
        ipAddress = null;
      }

      /*
       * Prompt for more VIPs
       */
      Trace.out ("Query for other ip addresses used for Oracle clusterware");
      // Extra VIPs are numbered after the per-node ones. ipCtr goes up before each prompt, also
      // for entries rejected below. With two nodes, a rejected first extra entry followed by an
      // accepted one gives VIP4.
      int ipCtr = ma_nodes.length;
      try
      {
         ipNetmask = null;
         ipNetIFs  = null;
         while (true)
         {
            ipCtr++;

            ipAddress = "";
            // Reset for each extra VIP, but the line further down still prefers the mask typed for
            // the previous extra VIP.
            defaultMask = props.getProperty("VIP1_MASK", "255.255.255.0");
            defaultIFs  = props.getProperty("VIP1_IF");

            mesg = m_msgUBundle.getMessage ("1032", false);
            System.out.print (mesg+"["+ipAddress+"]");
            showMessage (" > ");
            ipAddress = din.readLine();

            // An empty answer or end of input ends the extra prompts; this is the only normal exit
            // from the loop.
            if (ipAddress == null || ipAddress.trim().length() == 0)
               break;
            else if (!isIPExists (ipAddress))
            {
               args[0] = ipAddress;
               mesg = m_msgUBundle.getMessage ("1013", false, args);
               showMessage (mesg);
               ipAddress = null;
               continue;
            }

            // Stored as typed, without the name-to-address step used for the per-node VIPs.
            props.setProperty ("VIP"+ipCtr+"_IP", ipAddress);
            Trace.out ("VIP"+ipCtr+"_IP = "+ipAddress);

            defaultMask = ipNetmask != null ? ipNetmask : defaultMask;
            ipNetmask = null;
            if (ipAddress != null && ipNetmask == null)
            {
               args = new String[1];
               args [0] = m_localNode;
               mesg = m_msgUBundle.getMessage ("1031", false, args);
               System.out.println (mesg);
               while (true)
               {
                  args = new String[2];
                  args[0] = ipAddress;
                  mesg = m_msgUBundle.getMessage ("1033", false, args);
                  System.out.print (mesg+"["+defaultMask+"]");
                  showMessage (" > ");
                  ipNetmask = din.readLine();
                  if (ipNetmask == null ||
                      ipNetmask.trim().length() == 0)
                  {
                     ipNetmask = defaultMask != null ?
                        defaultMask : "255.255.255.0";
                     break;
                  }
                  else if (isValidFormat (ipNetmask))
                     break;
                  else
                  {
                     args = new String [1];
                     args[0] = ipNetmask;
                     mesg = m_msgVBundle.getMessage ("1019", false, args);
                     showMessage (mesg);
                  }
               }

               props.setProperty ("VIP"+ipCtr+"_MASK", ipNetmask);
               Trace.out ("VIP"+ipCtr+"_MASK = "+ipNetmask);

               defaultIFs = ipNetIFs != null ? ipNetIFs : defaultIFs;
               ipNetIFs = null;
               if (ipAddress != null && ipNetIFs == null)
               {
                  args = new String[1];
                  args [0] = ipAddress;
                  mesg = m_msgUBundle.getMessage ("1012", false, args);
                  if (defaultIFs != null &&
                      defaultIFs.trim().length() != 0)
                     System.out.print (mesg+"["+defaultIFs+"]");
                  else
                     System.out.print (mesg);

                  showMessage (" > ");
                  ipNetIFs = din.readLine();
                  // Unlike the per-node prompt, end of input (null) is not replaced by the
                  // default, so no _IF entry is stored.
                  if (ipNetIFs != null && ipNetIFs.trim().length() == 0)
                     ipNetIFs = defaultIFs;

                  if (ipNetIFs != null && ipNetIFs.trim().length() != 0)
                  {
                     props.setProperty ("VIP"+ipCtr+"_IF", ipNetIFs);
                     Trace.out ("VIP"+ipCtr+"_IF = "+ipNetIFs);
                  }
               }
            }
         }
      }
      catch (IOException ie)
      {
         Trace.out (ie);
      }
   }

   /**
    * Counts a string as existing when InetAddress.getByName succeeds. A literal dotted address is
    * parsed without a name lookup, so any well-formed address passes, while a host name must
    * resolve.
    */
   private static boolean isIPExists (String ipAddress)
   {
      Trace.out("Checking if the ip address is configured in network");

      boolean bIPAddrOK = true;
      try
      {
         Trace.out ("checking IP address: "+ipAddress);
         // getHostName does not throw on a failed reverse lookup, so only getByName decides the
         // result.
         InetAddress.getByName(ipAddress).getHostName();
         bIPAddrOK = true;
      }
      catch (UnknownHostException e)
      {
         Trace.out ("UnknownHostException: "+e.getMessage());
         bIPAddrOK = false;
      }

      return bIPAddrOK;
   }

   /**
    * Turns a host name into its dotted address; a name that does not resolve is returned
    * unchanged.
    */
   private static String getIPAddress (String ipHost)
   {
      Trace.out("Getting IP address for an IP or host name entered");

      String ipAddress;
      try
      {
         Trace.out ("Getting IP address for vip host: "+ipHost);
         ipAddress  = InetAddress.getByName(ipHost).getHostAddress();
      }
      catch (UnknownHostException e)
      {
         Trace.out ("UnknownHostException: "+e.getMessage());
         ipAddress = ipHost;
      }

      return ipAddress;
   }


   /**
    * Splits a dotted string into integers. A non-numeric part throws NumberFormatException. Null,
    * or anything that starts with "127.", gives an empty array.
    */
   private static int[] getIPBytes(String str) throws NumberFormatException
   {
      Trace.out ("Converting address:'"+str+"' into bytes");

      if ((str == null) || str.startsWith(LOCAL_HOST_START))
      {
         return new int[0];
      }
      // StringTokenizer skips empty parts, so "255..255.0" yields three numbers, not four.
      StringTokenizer tokens = new StringTokenizer(str, ".");
      int[] ipBytes = new int[tokens.countTokens()];
      for(int i = 0; tokens.hasMoreTokens(); i++)
      {
         ipBytes[i] = Integer.parseInt(tokens.nextToken());
      }
      return ipBytes;
   }

   private static boolean isValidFormat (String ipAddress)
   {
      boolean bIPFormatOK = true;

      Trace.out ("Validating format: "+ipAddress);
      try
      {
         int[] ipBytes = getIPBytes(ipAddress);

         if (ipBytes.length != 4)
            bIPFormatOK = false;

         for (int i = 0; i < ipBytes.length; i++)
         {
            if ((ipBytes[i] > TWO_FIFTY_FIVE) || (ipBytes[i] < 0))
            {
               bIPFormatOK = false;
               break;
            }
         }
      }
      catch (NumberFormatException e)
      {
        Trace.out ("NumberFormatException: "+e.getMessage());
        bIPFormatOK = false;
      }

      return bIPFormatOK;
   }

   /**
    * Builds the perl delete command for each active node and copies the tool tree to remote nodes
    * that still need cleaning. It then walks the nodes, remote ones first and the local one last,
    * until each is clean, failed or written to the run file. Afterwards it copies the per-node
    * delete logs back and removes or distributes the tool files.
    */
   private static void runRootScripts (Properties props)
                                  throws FatalException
   {
      // Without active nodes m_dcFailedNodes is not created here.
      if (ma_activeNodes == null || ma_activeNodes.length == 0)
         return;

      String runCmd       = null;
      String silent_runCmd = null;
      // The command uses the perl bundled in the tool tree: <tool>/perl/bin/perl -I<tool>/perl/lib
      // -I<tool>/crs/install <tool>/crs/install/rootcrs.pl.
      String perlCmdPath = m_dcToolPath + Constants.FILE_SEPARATOR + "perl";
      String perlCmd = perlCmdPath + Constants.FILE_SEPARATOR + "bin" +
         Constants.FILE_SEPARATOR + "perl";
      String perlInclude = "-I" + perlCmdPath + Constants.FILE_SEPARATOR + "lib"
         + " " + "-I" + m_dcToolPath + Constants.FILE_SEPARATOR + "crs" +
         Constants.FILE_SEPARATOR + "install";
      // Windows adds perl/bin to the include path as well.
      if (!(new SystemFactory()).CreateSystem().isUnixSystem())
         perlInclude += (" -I" + perlCmdPath + Constants.FILE_SEPARATOR + "bin");
      
      String cmdCRSDC = perlCmd + " " + perlInclude + " " + 
         m_dcToolPath + Constants.FILE_SEPARATOR + "crs" +
         Constants.FILE_SEPARATOR + "install" + Constants.FILE_SEPARATOR +
         m_crsCmdFileName;

      // Fixed location inside the tool tree, so remote nodes receive it at the same path later on.
      m_silentRunFile = m_dcToolPath + Constants.FILE_SEPARATOR + "crsdc.run";
      boolean bFileWritten = false;

      // DOWNGRADE=true gives "-downgrade", plus " -version v" when DOWNGRADE_VERSION is set;
      // otherwise " -delete". The options are never combined.
      String cmdOptions = ""; 
      if (props.getProperty ("DOWNGRADE", "false").equalsIgnoreCase("true"))
      {
        cmdOptions = "-downgrade"; 
        String downgradeVersion = props.getProperty ("DOWNGRADE_VERSION");
        if (downgradeVersion != null && downgradeVersion.length() > 0)
            cmdOptions += (" -version " + downgradeVersion);
      }
      else
      {
        cmdOptions += " -delete";
      }
      // Created fresh for each run, so failures from an earlier cleanup are not reported again.
      m_dcFailedNodes = new Hashtable (ma_activeNodes.length);
      Hashtable cmdTable = new Hashtable (ma_activeNodes.length);

      boolean bLastNodeSelctd = false;
      boolean isSharedDCHome = false;

      // check if DC HOme is shared. If shared then no need to copy
      try
      {
        // When the tool path is on storage shared by all active nodes, nothing is copied to remote
        // nodes and nothing is removed afterwards; a failed check leaves it unshared.
        isSharedDCHome = 
        Cluster.isSharedPath(m_dcToolPath, ma_activeNodes, m_localNode);
      }
      catch (SharedDeviceException sde) 
      {
        Trace.out (sde);
      }
      catch (InvalidNodeListException inle)
      {
        Trace.out(inle);
      }

      /**
       * Create command for each remote node first.
       * Take action on remote nodes and then perform CRS
       * dealloc on the local node
       */
      for (int i = 0; i < ma_activeNodes.length; i++)
      {
         // Every node starts from the same command with -force and the quoted parameter file; only
         // the last node gets more.
         runCmd = cmdCRSDC + " -force "+ cmdOptions +
              " -paramfile " + "\"" + m_crsconfigParamFile + "\"";

         // The silent form ends in " $*" so that arguments given when the run file is executed
         // reach the perl script.
         silent_runCmd = runCmd + " $*";
         
         // A remote node that is not clean, or whose check threw, gets a fresh copy of the tool
         // tree unless the tree is shared; copy failures go to m_dcFailedNodes.
         if (!(ma_activeNodes[i].equals(m_localNode)))
         {
            boolean bcrsStatus;
            try
            {
               bcrsStatus = isCRSStoppedAndCleaned (runCmd, ma_activeNodes[i],
                  false);
            }
            catch (ClusterException ce)
            {
              bcrsStatus = false;
              Trace.out (ce);
            }
            if (!bcrsStatus && !isSharedDCHome)
            {
               Trace.out("Copying DC tool to \"" + m_dcToolPath +
                  "\" on node:" + ma_activeNodes[i]);
               copyDCToolToNode (ma_activeNodes[i]);
            }
            else
            {
               Trace.out("CRS stack is already shutdown on node:" +
                  ma_activeNodes[i]);
            }
         }

         // Adds -lastnode to the final active node, which is the local node, only when no copy has
         // failed. For remote n1 and local n2, n1 gets "... -force -delete -paramfile "f"" and n2
         // the same plus " -lastnode".
         if ((m_dcFailedNodes.size() == 0) &&
              ((ma_activeNodes.length == 1) ||
              ((i+1) == ma_activeNodes.length) &&
              !bLastNodeSelctd))
         {
            runCmd += " -lastnode";
            bLastNodeSelctd = true;
         }

         Trace.out ("Adding command: " + runCmd + " to run on node: "
            + ma_activeNodes[i]);
         // After the loop runCmd holds the last node's command; the later checks receive it only
         // as text for message 1015.
         cmdTable.put (ma_activeNodes[i], runCmd);
      }

      DataInputStream din = null;
      BufferedWriter bout = null;

      // Silent mode opens the run file, which empties it; interactive mode reads Enter from
      // standard input. Only one of the two is ever opened.
      try
      {
        if (m_silent)
        {
          bout = new BufferedWriter (new FileWriter (m_silentRunFile));
        }
        else
            din = new DataInputStream (System.in);
      }
      catch (IOException ie)
      {
        Trace.out (ie);
        throw new FatalException (ie.getMessage()); 
      }

      Trace.out("Run rootcrs.pl -delete command on cluster nodes");
 
      String mesg;
      boolean allDone = false;
      // allDone is set once the local node has been handled and is never reset. So only the first
      // pass walks the nodes and prints commands; later passes only wait for Enter and check the
      // remaining nodes again.
      do
      {
         Enumeration nodeKeys = cmdTable.keys();
         showMessage ("---------------------------------------->");

         while (!allDone)
         {
            String node;
            // Once the remote keys are used up, the local node is handled, so it always comes
            // after every remote node.
            if (!nodeKeys.hasMoreElements())
            {
               node = m_localNode;
               Trace.out("Process local node at the end"+node);
               allDone = true;
            }
            else
            {
               node = (String)nodeKeys.nextElement();
               Trace.out("Processing remote node"+node);
               // The local node's entry is skipped during the walk so that it is handled only at
               // the end.
               if (node.equals(m_localNode))
                  continue;
            }

            Trace.out("Checking the status for node: "+node);
            try
            {
               // The check can throw when the node does not answer; the catch below records that
               // as a failure.
               if (!isCRSStoppedAndCleaned (runCmd, node, true))
               {
                  String []args = new String[1];
                  args[0] = node;
                  // In silent mode every unclean node is dropped from the table after its command
                  // goes to the run file, so the table is empty after the walk and the Enter wait,
                  // which needs din, is skipped.
                  if (m_silent)
                  {
                    if (nativeSystem.isUnixSystem())
                    {
                      UnixSystem unixsystem = (UnixSystem) nativeSystem;
                      NativeResult result = new NativeResult();
                      String[] scriptlines = {silent_runCmd};
                      unixsystem.writeCommandsToFile (m_silentRunFile, 
                          scriptlines, result);
                      if (!result.getStatus())
                      {
                        args = new String[2];
                        args[0] = m_silentRunFile;
                        args[1] = result.getOSString();
                        mesg = m_msgUBundle.getMessage ("1036", false, args);
                        showMessage (mesg);
                      }
                    }
                    // Marks the run file as in use so it is kept; cleanConfig then sees it and
                    // throws with instructions.
                    bFileWritten |= true;
                    cmdTable.remove(node);
                  }
                  else
                  {
                    // A node that already failed, for example during the tool copy, is dropped
                    // instead of being shown its command.
                    if (!m_dcFailedNodes.containsKey(node))
                    {
                      mesg = m_msgUBundle.getMessage ("1014", false, args);
                      Trace.out (mesg);
                      showMessage (mesg);
                      showMessage ((String)cmdTable.get(node));
                    }
                    else
                    {
                      Trace.out ("Node: "+node+" has failure: "+
                          m_dcFailedNodes.get(node));
                      cmdTable.remove(node);
                    }
                  }
               }
               else
               {
                  // A clean node is reported with message 1027 and its earlier failure, if any, is
                  // cleared.
                  String [] args = new String[1];
                  args[0] = node;
                  mesg = m_msgUBundle.getMessage ("1027", false, args);
                  Trace.out("Node:"+node+" Mesg: "+mesg);
                  m_summaryTextList.add(mesg);
                  cmdTable.remove(node);

                  if (m_dcFailedNodes.containsKey(node))
                     m_dcFailedNodes.remove(node);
               }
            }
            catch (ClusterException ce)
            {
               // The new failure text goes in front of any earlier one, and the node leaves the
               // table so the loop can end.
               Trace.out("Node:"+node+" is not active");
               String failMsg = ce.getMessage();
               if (m_dcFailedNodes.containsKey(node))
               {
                 failMsg += m_dcFailedNodes.get(node); 
               }
               m_dcFailedNodes.put(node, failMsg);
               cmdTable.remove(node);
            }
         }

         // Waits only while interactive commands are still open; the existing comment explains why
         // end of input ends the run.
         if (cmdTable.size() > 0)
         {
           mesg = m_msgUBundle.getMessage ("1028", false);
           showMessage (mesg);
           showMessage ("<----------------------------------------");
           Trace.out("Wating for user...");
           try
           {
             // at the end of the input no Enter can come, so waiting again would never end
             if (din.readLine() == null)
               throw new FatalException (m_msgUBundle.getMessage ("1040", false));
           }
           catch (IOException ignore)
           {
           }
         }

         Trace.out ("Verifying the command status...");

         // Checks again, after Enter, the nodes whose commands were shown. Clean nodes leave with
         // message 1022 and unreachable ones are recorded as failed; the rest keep the outer loop
         // going.
         if (!m_silent)
         {
           nodeKeys = cmdTable.keys();
           while (nodeKeys.hasMoreElements())
           {
              String node = (String)nodeKeys.nextElement();
              try
              {
                 if (isCRSStoppedAndCleaned (runCmd, node, true))
                 {
                    cmdTable.remove(node);
                    String [] args = new String[1];
                    args[0] = node;
                    mesg = m_msgUBundle.getMessage ("1022", false, args);
                    Trace.out("Node:"+node+" Mesg: "+mesg);
                    m_summaryTextList.add(mesg);
                 }
              }
              catch (ClusterException ce)
              {
                String failMsg = ce.getMessage();
                if (m_dcFailedNodes.containsKey(node))
                  failMsg += m_dcFailedNodes.get(node);
                m_dcFailedNodes.put(node, failMsg);
                cmdTable.remove(node);
                Trace.out("Node: "+node+" is not accessible");
                Trace.out(ce.getMessage());
              }
           }
           // Runs on every pass, so a failed node's 1023 line is added to the summary again each
           // time the user presses Enter.
           if (m_dcFailedNodes.size() > 0)
           {
             for (Enumeration nodeEnum = m_dcFailedNodes.keys();
                nodeEnum.hasMoreElements();)
             {
               String node = (String) nodeEnum.nextElement();
               String args[] = new String[2];
               args [0] = node;
               args [1] = (String)m_dcFailedNodes.get(node);

               mesg = m_msgUBundle.getMessage ("1023", false, args);
               m_summaryTextList.add (mesg);
             }
           }
        }
      }while(cmdTable.size() != 0);

      // Nodes found unreachable at load time are added with message 1029 so that cleanConfig lists
      // them among the failures.
      for (int i = 0; i < ma_inActiveNodes.length; i++)
      {
        String []args = new String [1];
        args[0] = ma_inActiveNodes[i];
        mesg = m_msgUBundle.getMessage ("1029", false, args);
        if (!m_dcFailedNodes.contains (ma_inActiveNodes[i]))
            m_dcFailedNodes.put (ma_inActiveNodes[i],mesg);
      }

      /*
       * Copy crsdelete.log file to public area
       */
      Trace.out("Copying CRS delete script logs to DC home");
      // Each node's log <home>/cfgtoollogs/crsconfig/crsdelete_<node>.log is copied to
      // LOGDIR/crsdelete.log.<node>; for node n1 that is crsdelete.log.n1.
      String saveDir = props.getProperty("LOGDIR", m_tmpDir);
      String destLogFile = saveDir + Constants.FILE_SEPARATOR + 
         "crsdelete.log";
      ClusterCmd cmd = new ClusterCmd ();
      for (int i = 0; i < ma_activeNodes.length; i++)
      {
         try
         {
              String crsDeleteLog = m_oracleHome + Constants.FILE_SEPARATOR +
              "cfgtoollogs" + Constants.FILE_SEPARATOR + "crsconfig" +
              Constants.FILE_SEPARATOR + "crsdelete_"+ma_activeNodes[i]+".log";

              String nodeLogFile = destLogFile + "." + ma_activeNodes[i];

              if (cmd.fileExists (ma_activeNodes[i], crsDeleteLog))
              {
                 Trace.out ("Copying " + crsDeleteLog + " to "+nodeLogFile);
                 cmd.copyFileFromNode(ma_activeNodes[i], crsDeleteLog,
                    nodeLogFile);
              }
              else
              {
                 Trace.out("The file '" + crsDeleteLog + "' does not exist");
              }
         }
         catch (ClusterException ce)
         {
            Trace.out (ce);
         }
      }
     
      // Remote nodes that did not fail; they are the targets for removing the tool tree or for
      // sending the run file.
      Vector rnodes = new Vector (0);
      for (int i = 0; i < ma_activeNodes.length; i++)
      {
         if (!ma_activeNodes[i].equals(m_localNode) && 
            !m_dcFailedNodes.containsKey(ma_activeNodes[i]))
            rnodes.add(ma_activeNodes[i]);
      }
      String[] remoteNodes = new String [rnodes.size()];
      rnodes.copyInto(remoteNodes);

      /*
       * Remove DC tool from remote nodes
       */
      if (!m_silent)
      {
        // In interactive mode the copied tool tree is removed from those nodes; when that fails,
        // the user is told which directory to remove by hand.
        Trace.out("Removing dc files copied to remote nodes");
        remoteNodes = new String [rnodes.size()];
        rnodes.copyInto(remoteNodes);        
        Trace.out("Removing \"" + m_dcToolPath +
          "\" from remote nodes: "+Utils.getString (remoteNodes, ","));
        if (!isSharedDCHome)
        {
          try
          {
            cmd.removeDirectory (remoteNodes, m_dcToolPath, true);
          }
          catch (ClusterException ce)
          {
            System.out.println ("Remove the directory: "+m_dcToolPath
                +" on node: "+Utils.getString (remoteNodes, ","));
            Trace.out (ce);
          }
        }
      }

      // Silent mode closes the writer, sends the run file to the remote nodes under the tool path,
      // and deletes the local file when no command was written to it.
      if (m_silent)
      {
        Trace.out ("Closing the command output file");
        try
        {
          bout.close();
        }
        catch (IOException ignore)
        {
        }

        String fileloc = m_silentRunFile;
        Trace.out ("fileloc is "+fileloc);
        try
        {
          cmd.transferFileToNodes (remoteNodes, m_dcToolPath, fileloc);
        }
        catch (RemoteFileOperationException rfoe)
        {
          Trace.out (rfoe);
        }
        catch (ClusterException ce)
        {
          Trace.out (ce);
        }

        if (!bFileWritten)
        {
          Trace.out ("Deleting file: "+m_silentRunFile);
          (new File (m_silentRunFile)).delete(); 
        }
      }
   }
   
   /**
    * HA variant of runRootScripts, for the local node only. It runs roothas.pl and copies nothing
    * to other nodes. It returns at once when the stack is already clean; in that case no run file
    * is created and nothing is added to the summary.
    */
   private static void runHARootScripts (Properties props)
                                  throws FatalException
   {
      String runCmd       = null;
      String silent_runCmd = null;
      String perlCmdPath = m_dcToolPath + Constants.FILE_SEPARATOR + "perl";
      String perlCmd = perlCmdPath + Constants.FILE_SEPARATOR + "bin" +
         Constants.FILE_SEPARATOR + "perl";
      String perlInclude = "-I" + perlCmdPath + Constants.FILE_SEPARATOR + "lib"
         + " " + "-I" + m_dcToolPath + Constants.FILE_SEPARATOR + "crs" +
         Constants.FILE_SEPARATOR + "install";
      
      String cmdCRSDC = perlCmd + " " + perlInclude + " " + 
         m_dcToolPath + Constants.FILE_SEPARATOR + "crs" +
         Constants.FILE_SEPARATOR + "install" + Constants.FILE_SEPARATOR +
         m_haCmdFileName;

      m_silentRunFile = m_dcToolPath + Constants.FILE_SEPARATOR + "crsdc.run";
      boolean bFileWritten = false;

      String cmdOptions = ""; 
      if (props.getProperty ("DOWNGRADE", "false").equalsIgnoreCase("true"))
      {
        cmdOptions = "-downgrade"; 
        String downgradeVersion = props.getProperty ("DOWNGRADE_VERSION");
        if (downgradeVersion != null && downgradeVersion.length() > 0)
            cmdOptions += (" -version " + downgradeVersion);
      }
      else
      {
        cmdOptions += " -delete";
      }
      // Still created here even on an early return, because cleanConfig checks its size
      // afterwards.
      m_dcFailedNodes = new Hashtable (ma_activeNodes.length);
      Hashtable cmdTable = new Hashtable (ma_activeNodes.length);

      boolean bLastNodeSelctd = false;

         // A single command, built like the cluster one but without -lastnode.
         runCmd = cmdCRSDC + " -force "+ cmdOptions +
              " -paramfile " + "\"" + m_crsconfigParamFile + "\"";

         silent_runCmd = runCmd + " $*";
         
         boolean bcrsStatus;
         try
         {
            bcrsStatus = isHAStoppedAndCleaned (runCmd, m_localNode,
                  false);
         }
         catch (ClusterException ce)
         {
            bcrsStatus = false;
            Trace.out (ce);
         }

         // A failed first check counts as not clean, so the run goes on to the prompt loop.
         if (bcrsStatus)
            return;  

      DataInputStream din = null;
      BufferedWriter bout = null;

      // Opened only after the early return, so an already clean stack leaves no run file.
      try
      {
        if (m_silent)
        {
          bout = new BufferedWriter (new FileWriter (m_silentRunFile));
        }
        else
            din = new DataInputStream (System.in);
      }
      catch (IOException ie)
      {
        Trace.out (ie);
        throw new FatalException (ie.getMessage()); 
      }

      Trace.out("Run roothas.pl -delete command");
 
      String mesg;
      boolean bHADeconfigured = false;
  
      showMessage ("---------------------------------------->");

      // Only the local node is involved. In silent mode the command is written to the run file and
      // the loop ends after one pass. Interactively, the command is shown and the user is asked to
      // press Enter. The node is then checked again, and the cycle repeats until it is clean. A
      // check that fails records the node as failed and ends the loop.
      while (!bHADeconfigured)
      {
         String node = m_localNode;

         try
         {
            if (!isHAStoppedAndCleaned (runCmd, node, true))
            {
               String []args = new String[1];
               args[0] = node;
               if (m_silent)
               {
                 if (nativeSystem.isUnixSystem())
                 {
                   UnixSystem unixsystem = (UnixSystem) nativeSystem;
                   NativeResult result = new NativeResult();
                   String[] scriptlines = {silent_runCmd};
                   unixsystem.writeCommandsToFile (m_silentRunFile, 
                       scriptlines, result);
                   if (!result.getStatus())
                   {
                     args = new String[2];
                     args[0] = m_silentRunFile;
                     args[1] = result.getOSString();
                     mesg = m_msgUBundle.getMessage ("1036", false, args);
      
                     showMessage (mesg);
                   }
                 }
                 bFileWritten = true; 
                 bHADeconfigured = true;
               }
               else
               {
                 // Shown every round until a check succeeds, together with the full command.
                 mesg = m_msgUBundle.getMessage ("1014", false, args);
                 Trace.out (mesg);
                 showMessage (mesg);
                 showMessage (runCmd);
               }
            }
            else
            {
               // A clean stack is reported with message 1034.
               String [] args = new String[1];
               args[0] = node;
               mesg = m_msgUBundle.getMessage ("1034", false, args);
               m_summaryTextList.add(mesg);
               bHADeconfigured = true; 
            }
         }
         catch (ClusterException ce)
         {
           // A node that does not answer is recorded as failed and ends the loop; cleanConfig then
           // throws with its message.
           Trace.out("Node:"+node+" is not active");
           String failMsg = ce.getMessage();
           m_dcFailedNodes.put(node, failMsg);
           bHADeconfigured = true;
         }
         // Only the interactive branch can reach here with the loop still open, so din is set
         // whenever it is read.
         if (!bHADeconfigured)
         {
           mesg = m_msgUBundle.getMessage ("1028", false);
           showMessage (mesg);
           showMessage ("<----------------------------------------");
           Trace.out("Wating for user...");
           try
           {
             // at the end of the input no Enter can come, so waiting again would never end
             if (din.readLine() == null)
               throw new FatalException (m_msgUBundle.getMessage ("1040", false));
           }
           catch (IOException ignore)
           {
           }
         }

         Trace.out ("Verifying the command status...");

         // Runs after each Enter, and also right after the first check. A clean stack adds message
         // 1034 and ends the loop; otherwise message 1035 is added and the prompt is shown again.
         if (!m_silent)
         {
           try
           {
              if (isHAStoppedAndCleaned (runCmd, m_localNode, true))
              {
                String [] args = new String[1];
                args[0] = m_localNode;
                mesg = m_msgUBundle.getMessage ("1034", false, args);
                m_summaryTextList.add(mesg);
                bHADeconfigured = true;
              }
              else
              {
                mesg = m_msgUBundle.getMessage ("1035", false);
                m_summaryTextList.add(mesg);
              }
           }
           catch (ClusterException ce)
           {
              Trace.out(ce.getMessage());
           }
        }
      }

      /*
       * Copy hadelete.log file to public area
       */
      Trace.out("Copying HA root delete script logs");
      // A single log, <home>/cfgtoollogs/crsconfig/hadelete.log, is copied to LOGDIR/hadelete.log
      // on the local node.
      String crsDeleteLog = m_oracleHome + Constants.FILE_SEPARATOR +
      	      "cfgtoollogs" + Constants.FILE_SEPARATOR + "crsconfig" +
              Constants.FILE_SEPARATOR + "hadelete.log";
      String saveDir = props.getProperty("LOGDIR", m_tmpDir);
      String destLogFile = saveDir + Constants.FILE_SEPARATOR + 
               "hadelete.log";

      ClusterCmd cmd = new ClusterCmd ();
      try
      {
         if (cmd.fileExists (crsDeleteLog))
         {
            Trace.out ("Copying " + crsDeleteLog + " to "+destLogFile);
            cmd.copyFileToNode(crsDeleteLog, m_localNode, destLogFile);
         }
         else
         {
            Trace.out("The file '" + crsDeleteLog + "' does not exist");
         }
      }
      catch (ClusterException ce)
      {
         Trace.out (ce);
      }
     
      // Same silent-mode close as the cluster variant, but the file stays local because no other
      // node is involved.
      if (m_silent)
      {
        Trace.out ("Closing the command output file");
        try
        {
          bout.close();
        }
        catch (IOException ignore)
        {
        }

        if (!bFileWritten)
        {
          Trace.out ("Deleting file: "+m_silentRunFile);
          (new File (m_silentRunFile)).delete(); 
        }
      }
   }

   /**
    * Sends the tool tree to one remote node at the same path. Any old copy there is removed first.
    * A successful transfer clears the node's failure, even one recorded by the removal step; a
    * failed transfer puts its text in front of the stored one.
    */
   private static void copyDCToolToNode (String node)
   {
      Trace.out ("Copying DC tool to cluster remote nodes");
      String srcDir = m_dcToolPath;
      String destDir = m_tmpDir;
      ClusterCmd cmd = new ClusterCmd ();

      String[] nodes = new String [1];
      nodes[0] = node;
      try
      {
         cmd.removeDirectory (nodes, m_dcToolPath, true);
      }
      catch (ClusterException ce)
      {
	Trace.out ("Failed to remove "+m_dcToolPath+" from "+
	    node+":"+m_dcToolPath);
	Trace.out (ce);
        String failMsg = ce.getMessage();
        if (m_dcFailedNodes.containsKey(node))
        {
           failMsg += m_dcFailedNodes.get(node); 
        }
        m_dcFailedNodes.put(node, failMsg);
      }

      try
      {
	 // Paths listed in crs/install/install.excl are left out of the transfer.
	 String exclFileList = m_dcToolPath + Constants.FILE_SEPARATOR + 
         "crs" + Constants.FILE_SEPARATOR + "install" + Constants.FILE_SEPARATOR+
         "install.excl";
         cmd.transferDirToNodes (nodes, m_dcToolPath, exclFileList);
         Trace.out ("The directory \""+m_dcToolPath+
                   "\" is transfered to node:"+node+" successfully");
         if (m_dcFailedNodes.containsKey(node))
            m_dcFailedNodes.remove(node);
      }
      catch (RemoteFileOperationException rfoe)
      {
	Trace.out ("Failed to transfer "+m_dcToolPath+" to "+
		node+":"+m_dcToolPath);
	Trace.out (rfoe); 
        String failMsg = rfoe.getMessage();
        if (m_dcFailedNodes.containsKey(node))
        {
           failMsg += m_dcFailedNodes.get(node); 
        }

        m_dcFailedNodes.put(node, failMsg);
      }
      catch (ClusterException ce)
      {
	Trace.out ("Failed to transfer "+m_dcToolPath+" to "+
		node+":"+m_dcToolPath);
	Trace.out (ce);
        String failMsg = ce.getMessage();
        if (m_dcFailedNodes.containsKey(node))
        {
           failMsg += m_dcFailedNodes.get(node); 
        }

        m_dcFailedNodes.put(node, failMsg);
      }
    }

   /**
    * Runs before readPropertyValues, so it reads ORACLE_HOME and DECONFIG_TOOL_PATH straight from
    * props. It copies <home>/crs/install/crsconfig_params into the same relative path under the
    * tool tree. If the home has no such file, the tool's own crsconfig_params.sbs is copied onto
    * that name instead. Failures are traced only.
    */
   private static void copyCRSConfigFile (Properties props)
   {
      Trace.out("Copying crsconfig_params file if exists in CRS home");
      String  crsConfigFile = "crs"+ Constants.FILE_SEPARATOR + "install" +
         Constants.FILE_SEPARATOR + "crsconfig_params";
      String oracleHome = props.getProperty("ORACLE_HOME");
      Trace.out("ORACLE_HOME = "+oracleHome);
      String dcToolPath = props.getProperty ("DECONFIG_TOOL_PATH");

      if ( dcToolPath == null)
            dcToolPath = System.getProperty("user.dir");

      String srcCRSConfigFile = oracleHome + Constants.FILE_SEPARATOR +
         crsConfigFile;
      String destCRSConfigFile = dcToolPath +
            Constants.FILE_SEPARATOR + crsConfigFile;

      Trace.out ("srcCRSConfigFile = "+srcCRSConfigFile);
      Trace.out ("destCRSConfigFile = "+destCRSConfigFile);

      ClusterCmd cmd = new ClusterCmd ();

      try
      {
         // The existence check is local, and the copy also targets the local node.
         if ((new File (srcCRSConfigFile)).exists())
         {
            Trace.out ("Copying " + srcCRSConfigFile + " to " +
              destCRSConfigFile);
            cmd.copyFileToNode(srcCRSConfigFile, "localnode", destCRSConfigFile);
         }
         else  // try sbs file
         {
            String destCRSConfigSBSFile = destCRSConfigFile + ".sbs";
            Trace.out ("Copying " + destCRSConfigSBSFile + " to " +
                    destCRSConfigFile);
            cmd.copyFileToNode (destCRSConfigSBSFile, "localnode", destCRSConfigFile);
         }
      }
      catch(ClusterException ce)
      {
         Trace.out (ce.getMessage());
      }
   }

   /**
    * A node counts as clean when the stack is not running there and, on Unix, neither the
    * init.ohasd script nor /etc/oracle/scls_scr exists on it. Found paths are shown with message
    * 1015 when bShow is set. It throws ClusterException when the node does not answer.
    */
   private static boolean isCRSStoppedAndCleaned (String scriptName, String node,
                    boolean bShow)
          throws ClusterException
   {
      Trace.out("Checking if CRS stack is stopped and cleaned up properly");
      ClusterwareInfo cwi = new ClusterwareInfo ();

      // A failed running check is only traced and counts as not running, so the file checks
      // decide.
      try
      {
        if (cwi.isCRSRunning (m_crsHome,node))  
        {
          return false;
        }
      }
      catch (InstallException ie)
      {
        Trace.out (ie);
      }
      NativeSystem nativeSystem = (new SystemFactory()).CreateSystem();
      StringBuffer pathsChecked = new StringBuffer();
      boolean bFilesExists = false;
      Trace.out("Checking if node: "+node+" is accessible");
      // Throws before any file check, which the callers treat as a failed node, not as an unclean
      // one.
      isNodeAlive (node);
      Trace.out("The node: "+node+" is accessible");

      if (nativeSystem.isUnixSystem())
      {

        String[] filesToCheck = { "init.ohasd" };

        String[] dirsToCheck={"scls_scr"};

        // HP_UX and OSF1 use /sbin/init.d, AIX uses /etc, and all other Unix names use
        // /etc/init.d.
        String initBase = "/etc/init.d";
        String osName   = System.getProperty("os.name");
        if (osName.equalsIgnoreCase("HP_UX") || osName.equalsIgnoreCase("OSF1"))
        {
          initBase = "/sbin/init.d";
        }
        else if (osName.equalsIgnoreCase("AIX"))
        {
          initBase = "/etc";
        }

        try
        {
          String pathToCheck;
          for (int i = 0; i < filesToCheck.length; i++)
          {
            pathToCheck = initBase+Constants.FILE_SEPARATOR + filesToCheck [i];
            // Paths found are appended without a separator, so both present gives
            // "/etc/init.d/init.ohasd/etc/oracle/scls_scr" in the message.
            if (nativeSystem.pathExists (node, pathToCheck, 2)) 
            {
              pathsChecked.append (pathToCheck);
              bFilesExists |= true;
            }
          }

          String sclsBase = "/etc/oracle";
          for (int i = 0; i < dirsToCheck.length; i++)
          {
            pathToCheck = sclsBase+Constants.FILE_SEPARATOR + dirsToCheck [i];
            if (nativeSystem.pathExists (node, pathToCheck, 1)) 
            {
              pathsChecked.append (pathToCheck);
              bFilesExists |= true;
            }
          }
        }
        catch (Exception e)
        {
          Trace.out (e);
        }
      }
      else // NT/onwards
      {
         // On Windows only the running check counts.
         bFilesExists = false;
      }

      if (bFilesExists)
      {
         if (bShow)
         {
            String [] args = new String[2];
            args [0] = scriptName;
            args [1] = pathsChecked.toString();

            String mesg = m_msgUBundle.getMessage ("1015", false, args);
            showMessage (mesg);
         }
         return false;
      }
      return true;
   }

   /**
    * Same checks as isCRSStoppedAndCleaned, except that the running check asks whether the HA
    * stack is up.
    */
   private static boolean isHAStoppedAndCleaned (String scriptName, String node,
                    boolean bShow)
          throws ClusterException
   {
      Trace.out("Checking if SIHA stack is stopped and cleaned up properly");
      ClusterwareInfo cwi = new ClusterwareInfo ();

      try
      {
        if (cwi.isHARunning (m_crsHome,node))  
        {
          return false;
        }
      }
      catch (InstallException ie)
      {
        Trace.out (ie);
      }
      NativeSystem nativeSystem = (new SystemFactory()).CreateSystem();
      StringBuffer pathsChecked = new StringBuffer();
      boolean bFilesExists = false;
      Trace.out("Checking if node: "+node+" is accessible");
      isNodeAlive (node);
      Trace.out("The node: "+node+" is accessible");

      if (nativeSystem.isUnixSystem())
      {

        String[] filesToCheck = { "init.ohasd" };

        String[] dirsToCheck={"scls_scr"};

        String initBase = "/etc/init.d";
        String osName   = System.getProperty("os.name");
        if (osName.equalsIgnoreCase("HP_UX") || osName.equalsIgnoreCase("OSF1"))
        {
          initBase = "/sbin/init.d";
        }
        else if (osName.equalsIgnoreCase("AIX"))
        {
          initBase = "/etc";
        }

        try
        {
          String pathToCheck;
          for (int i = 0; i < filesToCheck.length; i++)
          {
            pathToCheck = initBase+Constants.FILE_SEPARATOR + filesToCheck [i];
            if (nativeSystem.pathExists (node, pathToCheck, 2)) 
            {
              pathsChecked.append (pathToCheck);
              bFilesExists |= true;
            }
          }

          String sclsBase = "/etc/oracle";
          for (int i = 0; i < dirsToCheck.length; i++)
          {
            pathToCheck = sclsBase+Constants.FILE_SEPARATOR + dirsToCheck [i];
            if (nativeSystem.pathExists (node, pathToCheck, 1)) 
            {
              pathsChecked.append (pathToCheck);
              bFilesExists |= true;
            }
          }
        }
        catch (Exception e)
        {
          Trace.out (e);
        }
      }
      else // NT/onwards
      {
         bFilesExists = false;
      }

      if (bFilesExists)
      {
         if (bShow)
         {
            String [] args = new String[2];
            args [0] = scriptName;
            args [1] = pathsChecked.toString();

            String mesg = m_msgUBundle.getMessage ("1015", false, args);
            showMessage (mesg);
         }
         return false;
      }
      return true;
   }

   private static boolean isOCRDDed (String scriptName, String node)
   {
      Trace.out("Checking if OCR is dd'ed to remove Oracledata");

      NativeSystem nativeSystem = (new SystemFactory()).CreateSystem();

      boolean bCleanOCR = true;
      String pathToCheck = null;
      String ocrSaveFile = null;

      if (nativeSystem.isUnixSystem())
      {
        String ocrBase = "/etc/oracle";
        String osName  = System.getProperty("os.name");
        if (osName.equalsIgnoreCase("HP_UX") ||
            osName.equalsIgnoreCase("SunOS") ||
            osName.equalsIgnoreCase("OSF1"))
        {
          ocrBase = "/var/opt/oracle";
        }
        pathToCheck =  ocrBase + Constants.FILE_SEPARATOR + "ocr.loc";
        ocrSaveFile = "/tmp/install/ocr.loc";

        try
        {
          if (!(nativeSystem.pathExists (node, pathToCheck, 2)))
          {
             if (nativeSystem.pathExists (node, ocrSaveFile, 2))
                bCleanOCR = false;
             else
                bCleanOCR = true;
          }
          else
          {
             Trace.out ("Checking the OCR cleanup");
             String crsbin = m_oracleHome+Constants.FILE_SEPARATOR+"bin";
             File ohFile = new File(crsbin);
             if(!ohFile.exists())
             {
               Trace.out("Creating directory: " + crsbin);
               ohFile.mkdirs();
             }
             String olsNodesPath = crsbin+Constants.FILE_SEPARATOR+"olsnodes";
             ohFile = new File(olsNodesPath);
             if (!ohFile.exists())
             {
               Trace.out("Creating file: " + olsNodesPath);
               try
               {
                 ohFile.createNewFile();
               }
               catch(IOException ie)
               {
                 Trace.out(ie.getMessage());
               }
             }

             OCRInfo ocrInfo;
             try
             {
               Trace.out ("Oracle home = "+m_oracleHome);
               ClusterInfo clusterInfo = new ClusterInfo(m_oracleHome);
               Trace.out ("Reading OCR locations used");
               ocrInfo = clusterInfo.getOCRLocations(new Version());
             }
             catch(ClusterInfoException ce)
             {
                Trace.out(ce);
                ocrInfo = null;
             }
             String ocrLocation;

             if (ocrInfo != null)
             {
               ocrLocation = ocrInfo.getDisk();
               pathToCheck = ocrLocation;
               if (ocrLocation != null)
               {
                  File ocrFile = new File (ocrLocation);
                  Trace.out ("Checking OCR file: "+ocrLocation);
                  if (ocrFile.exists() && ocrFile.canWrite())
                  {
                    Trace.out ("OCR file: "+ocrLocation+" is clean");
                    bCleanOCR &= true;
                  }
                  else
                  {
                    bCleanOCR &= false;
                  }
               }
               ocrLocation = ocrInfo.getMirrorDisk();
               if (ocrLocation != null)
               {
                  File ocrFile = new File (ocrLocation);
                  Trace.out ("Checking OCR file: "+ocrLocation);
                  if (ocrFile.exists() && ocrFile.canWrite())
                  {
                    Trace.out ("OCR file: "+ocrLocation+" is clean");
                    bCleanOCR &= true;
                  }
                  else
                  {
                    bCleanOCR &= false;
                  }
               }
             }
          }
        }
        catch (Exception e)
        {
          Trace.out (e);
        }
      }

      Trace.out("bCleanOCR = "+bCleanOCR);

      if (!bCleanOCR)
      {
         String [] args = new String[2];
         args [0] = scriptName;
         args [1] = pathToCheck;
         
         String mesg = m_msgUBundle.getMessage ("1015", false, args);
         return false;
      }
      return true;
   }

   /**
    * The empty line sets each message apart, and flush makes a prompt appear before the blocking
    * read that follows it.
    */
   private static void showMessage (String msg)
   {
     System.out.println();
     System.out.println(msg);
     System.out.flush();
   }

   /**
    * Throws FatalException with message 1039 for an HA stack or 1025 for a cluster when the stack
    * still manages any database for m_oracleHome; the same text goes to the summary. A failed
    * lookup is traced and treated as no databases.
    */
   private static void verifyRACDatabases() throws FatalException
   {
         List<String> dbs = null;
     
         try
         {
            ClusterwareInfo cwInfo = new ClusterwareInfo ();
            dbs = cwInfo.getHAManagedDatabases (m_oracleHome);
         }
         catch (InstallException ie)
         {
           Trace.out(ie);
         }

         if ((dbs != null) && (dbs.size() > 0))
         {
           String mesg;
           if (m_sihaStack) mesg = m_msgUBundle.getMessage ("1039", false);
           else mesg = m_msgUBundle.getMessage ("1025", false);
           Trace.out (mesg);
           m_summaryTextList.add(mesg);
           throw new FatalException (mesg);
         }
   }
   private static boolean checkSharedNess (String home)
   {
      Trace.out("Checking sharedness of home: "+home);

      boolean bShared = false;
      try
      {
        bShared = Cluster.isSharedPath(
          home, ma_activeNodes, m_localNode);
      }
      catch (SharedDeviceException sde)
      {
         Trace.out (sde);
      }
      catch (InvalidNodeListException ine)
      {
         Trace.out (ine);
      }
      return bShared;
   }

   private static void printSummary (Properties props)
   {
      Trace.out("Printing CRS VIP details");
      Trace.out ("nodes = "+ma_activeNodes.length);

      if (ma_activeNodes != null)
      {
         String [] args = new String [4];
    
         for (int i = 0; i < ma_activeNodes.length; i++)
         {
            String vipName = props.getProperty("VIP_"+
               ma_activeNodes[i].toUpperCase()+"_IP");
            String vipIF = props.getProperty("VIP_"+
               ma_activeNodes[i].toUpperCase()+"_IF");
            String vipMask = props.getProperty("VIP_"+
               ma_activeNodes[i].toUpperCase()+"_MASK");

            Trace.out("IP("+ma_activeNodes[i]+") = "+vipName);
            Trace.out("IF("+ma_activeNodes[i]+") = "+vipIF);
            Trace.out("Mask("+ma_activeNodes[i]+") = "+vipMask);

            if (vipName != null)
            {
               args[0] = ma_activeNodes[i];
               args[1] = vipName;
               args[2] = vipIF;
               args[3] = vipMask;
               String mesg = m_msgUBundle.getMessage ("1020", false, args);
               m_summaryTextList.add(mesg);
               vipMask = vipIF = vipName = "";
            }
         }
      }
   }

   private static void copyFileToNode (String srcFile, String node,
      String destFile) throws ClusterException
   {
      ClusterCmd cmd = new ClusterCmd ();
      Trace.out("Checking if node: "+node+" is accessible");
      isNodeAlive (node);

      Trace.out("Copying file:" + srcFile + " to "+
            node+":" + destFile);
      cmd.copyFileToNode(srcFile, node, destFile);
      Trace.out("Done: Copying file:" + srcFile + " to "+
         node+":" + destFile);
   }

   /**
    * Returns normally when the node answers. Otherwise it throws a ClusterException carrying
    * message 1029 with the node name; a remote operation failure is rethrown as a ClusterException
    * with its own message.
    */
   private static void isNodeAlive (String nodeName)
         throws ClusterException
   {
      ClusterCmd cmd = new ClusterCmd ();
      String[] nodes = new String[1];
      nodes[0] = nodeName;
      boolean bAlive = true;

      try
      {
         bAlive = cmd.areNodesAlive (nodes, 10, null);
      }
      catch (RemoteFileOperationException rfe)
      {
         throw new ClusterException (rfe.getMessage());
      }
      if (!bAlive)
      {
         String []args = new String[1];
         args[0] = nodeName;
         throw new ClusterException (m_msgUBundle.getMessage ("1029", false,
            args));
      }
   }

   private static void removeFileFromNode (String file, String node)
   {
      Trace.out("Removing file " + file);
      ClusterCmd cmd = new ClusterCmd ();
      try
      {
        cmd.removeFileFromNode (node, file);
      }
      catch (ClusterException ce)
      {
          Trace.out("Error removing file " + file);
          Trace.out (ce);
      }
   }

   /**
    * Fills props from <tool>/crs/install/crsconfig_params, one key=value per line. Keys the caller
    * already set are kept. Blank lines, "#" lines and lines with more than one "=" are skipped;
    * "A=b=c" is not processed. A missing file is only traced.
    */
   private static void readCRSConfigParamfile (Properties props)
   {
      Trace.out("Reading properties defined in file crsconfig_params");

      String dcToolPath = props.getProperty ("DECONFIG_TOOL_PATH");

      if (dcToolPath == null)
            dcToolPath = System.getProperty("user.dir");

      String  crsconfigFile = dcToolPath +
                             Constants.FILE_SEPARATOR +  "crs" +
                             Constants.FILE_SEPARATOR + "install" +
                             Constants.FILE_SEPARATOR +
                             "crsconfig_params";
      Trace.out ("crsconfigFile = "+crsconfigFile);

      BufferedReader br = null;
      try
      {
         br = new BufferedReader(new FileReader(crsconfigFile));
         String line;
         while ((line = br.readLine()) != null)
         {
            line = line.trim();
            if (line.length() != 0)
            {
              // Lines are trimmed first, so "KEY= " becomes "KEY=", which split turns into one
              // part; the key is then set to an empty string.
              String []pair = line.split("=");
              if ( pair != null && ! pair[0].trim().startsWith("#") &&
                 (pair.length == 1 || pair.length == 2) )
              {
                String value = props.getProperty(pair[0].trim());
                if (value == null)
                {
                  if (pair.length == 2 && pair[1] != null &&
                      !pair[1].trim().equals(""))
                  {
                    Trace.out (pair[0]+"="+pair[1]);
                    // A value written as %NAME% is a placeholder and is skipped, so the key stays
                    // unset for the later fallbacks.
                    if (pair[1].trim().startsWith("%") &&
                        pair[1].trim().endsWith("%"))
                    {
                      Trace.out ("Unset attribute:"+pair[0]+"="+pair[1]);
                      continue;
                    }
                    Trace.out ("Setting property: "+pair[0]+" to value: "+
                          pair[1]);
                    props.setProperty(pair[0].trim(), pair[1].trim());
                  }
                  else
                  {
                    Trace.out (pair[0]+"=");
                    Trace.out ("Setting property: "+pair[0]+
                        " to value: \"\" (i.e. empty string)");
                    props.setProperty(pair[0].trim(), "");
                  }
                }
                else
                {
                  Trace.out("Property name: "+pair[0]+
                     " ia already set to value: "+value);
                }
              }
              else
              {
                Trace.out("Not processed line: "+line);
              }
            }
         }
      }
      catch (FileNotFoundException fnfe)
      {
         Trace.out (fnfe);
      }
      catch (IOException ie)
      {
         Trace.out (ie);
      }
      finally
      {
         try
         {
            if (br != null)
               br.close();
         }
         catch(IOException ignore)
         {
         }
      }
   }

   /**
    * Writes each property as name="value" on its own line to LOGDIR/crsparams.saved, replacing the
    * file. Quotes inside values are written as they are. An IOException is only traced.
    */
   private static void savePropertyValues (Properties props)
   {
      Trace.out("Saving properties into file paramfile.crs");

      BufferedWriter bw = null;
      String saveDir = props.getProperty("LOGDIR", m_tmpDir);
      String crsconfigFile = saveDir + Constants.FILE_SEPARATOR +  
         "crsparams.saved";
      Trace.out ("crsconfigFile = "+crsconfigFile);
      try
      {
         bw = new BufferedWriter(new FileWriter(crsconfigFile));
         Enumeration e = props.propertyNames();
         while (e.hasMoreElements())
         {
            String name = (String) e.nextElement();
            String value = props.getProperty(name);
            String prop = name + "=\"" + value + "\"";
            Trace.out("Writing prop = " + prop);
            bw.write(prop, 0, prop.length());
            bw.newLine();
         }
      }
      catch (IOException ie)
      {
         Trace.out (ie);
      }
      finally
      {
         try
         {
            if (bw != null)
               bw.close();
         }
         catch(IOException ignore)
         {
         }
      }
   }

    /**
     * Drives both steps from the command line: args[0] is used as both the CRS home and the Oracle
     * home, and "-silent" as the second argument turns on silent mode. At least one argument is
     * required.
     */
    public static void main(String args[])
    {
      Trace.out ("Calling checkConfig");
      Properties props = new Properties();
      props.setProperty("ORA_CRS_HOME", args[0]);
      props.setProperty("ORACLE_HOME", args[0]);
      // A relative name, so updateCRSParamFile reads and writes paramfile.crs in the working
      // directory during cleanup.
      props.setProperty("PARAM_FILE_NAME", "paramfile.crs");
      props.setProperty("HOME_TYPE", "CRS");
      Trace.out("args.length = "+args.length);
      if (args.length > 1 && args[1].equalsIgnoreCase("-silent"))
         props.setProperty("silent", "true");

      Trace.out ("Checking configuration of CRS home");
      try
      {
         checkConfig (props);
      }
      catch (FatalException fe)
      {
         Trace.out (fe);
      }

      // Saves again outside checkConfig so the file is written even when the check threw before
      // its own save.
      savePropertyValues (props);

      for (Enumeration e = props.propertyNames(); e.hasMoreElements(); )
      {
        String name = (String) e.nextElement();
        Trace.out ("Name: "+name+" value = "+ props.getProperty(name));
      }

      Trace.out ("Cleaning confioguration of CRS home");
      try
      {
	// Runs even when the check failed, with whatever the check put into props.
	cleanConfig(props);
      }
      catch (FatalException fe)
      {
        Trace.out (fe);
      }
   }
}
