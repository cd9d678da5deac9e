package oracle.ops.mgmt.asm;

import java.util.Vector;

import oracle.cluster.crs.CRSException;
import oracle.cluster.impl.crs.CRSFactoryImpl;
import oracle.ops.mgmt.asm.operation.ASMConfigurationResult;
import oracle.ops.mgmt.asm.operation.ASMInstanceEnableDisableOperation;
import oracle.ops.mgmt.asm.operation.ASMInstanceExistOperation;
import oracle.ops.mgmt.asm.operation.ASMInstanceSPFileOperation;
import oracle.ops.mgmt.asm.operation.ASMTreeDefinition;
import oracle.ops.mgmt.asm.operation.AddASMInstanceConfigOperation;
import oracle.ops.mgmt.asm.operation.GetASMInstanceConfigOperation;
import oracle.ops.mgmt.asm.operation.RemoveASMInstanceConfigOperation;
import oracle.ops.mgmt.asm.operation.SetASMInstanceOraHomeOperation;
import oracle.ops.mgmt.asm.operation.ha.ASMModifyDepOperation;
import oracle.ops.mgmt.cluster.Cluster;
import oracle.ops.mgmt.cluster.ClusterException;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.command.LocalCommand;
import oracle.ops.mgmt.database.ConfigurationException;
import oracle.ops.mgmt.database.Credentials;
import oracle.ops.mgmt.database.HAResourceStatus;
import oracle.ops.mgmt.database.InstanceException;
import oracle.ops.mgmt.database.ParallelServer;
import oracle.ops.mgmt.database.ParallelServerConfig;
import oracle.ops.mgmt.database.ParallelServerHA;
import oracle.ops.mgmt.has.Util;
import oracle.ops.mgmt.has.UtilException;
import oracle.ops.mgmt.nls.MessageBundle;
import oracle.ops.mgmt.operation.ha.HAGetPermOperation;
import oracle.ops.mgmt.operation.ha.HAOperationException;
import oracle.ops.mgmt.operation.ha.HAOperationResult;
import oracle.ops.mgmt.operation.ha.HAProfileOperation;
import oracle.ops.mgmt.operation.ha.HARegisterOperation;
import oracle.ops.mgmt.operation.ha.HAStartOperation;
import oracle.ops.mgmt.operation.ha.HAStatusOperation;
import oracle.ops.mgmt.operation.ha.HAStopOperation;
import oracle.ops.mgmt.operation.ha.HAUnregisterOperation;
import oracle.ops.mgmt.rawdevice.OCRException;
import oracle.ops.mgmt.rawdevice.OCRTree;
import oracle.ops.mgmt.trace.Trace;

/**
 * <p>
 * The ASMInstance class is used to create, start, stop, enable, disable, remove
 * ASM instances.
 * <p>
 * <b>Create ASM Instance</b>
 * <p>
 * To create an ASM instance, the instance must not already exist. If it does,
 * an exception, ASMInstanceExistException, will be received. Otherwise, 
 * an ASM profile will be created and registered, and the configuration
 * will be updated to include the ASM instance parameters. 
 * <p>
 * <b>Remove ASM Instance</b>
 * <p>
 * To remove an ASM instance, the instance must be in the stopped state,
 * unless a forced remove is requested.
 * <p>
 * <b>Start ASM Instance</b>
 * <p>
 * To start an instance, appropriate startup mode and credentials must be passed.
 *
 * <p>
 * <b>Stop ASM Instance</b>
 * <p>
 * To stop ASM instance, appropriate shutdown mode and credentials must be
 * passed for the operation to succeed.<br>
 * 
 * <p>
 * <b>Enable/Disable Instances</b>
 * <p>
 * To enable an instance, the instance must exist. Otherwise an
 * ASMInstanceNotExistException is thrown. The default value is "enabled
 * instance" for a newly created ASM.
 *
 * <p>
 * Similarly, to disable an instance, the instance must exist in order for 
 * the operation to succeed. A disabled instance cannot be started.
 * 
 * @see ASMInstanceMode
 */

public class ASMInstance implements ASMLiterals
{
    /*
     * Describes an ASM Instance  in a Cluster
     */

    private String    m_instance;
    private String    m_node;
    private String    m_oracleHome;
    private String    m_resource;
    private Version   m_version;
    private MessageBundle m_msgBundle;

    /**
     * <p>
     * Constructs an ASM instance object. 
     * @param instance The instance name
     * @param node the host name where instance is mapped to
     * @param oracleHome The ORACLE_HOME parameter
     * @param version The Version object for cluster version
     */
    public ASMInstance(String instance, String node, String oracleHome, Version version)
    {
        m_instance = instance;
        m_node = node;
        m_oracleHome = oracleHome;
        m_version = version;
        // The resource name is fixed here. setOracleHome changes m_oracleHome but never
        // m_resource.
        m_resource = getResourceName(instance, node, version);
        m_msgBundle = MessageBundle.getMessageBundle("Prks");
    }

    /**
     * Builds "ora.<node in lower case>.<instance>.asm" and drops one leading "+" from the
     * instance. The instance keeps its case. Example: ("+ASM2", "NodeA") gives
     * "ora.nodea.ASM2.asm", and ("asm2", "NodeA") gives "ora.nodea.asm2.asm". A null instance or
     * node throws NullPointerException. The Version argument does not affect the result.
     */
    static String getResourceName(String instance, String node, Version v)
    {
        String resName;
        if (instance.startsWith("+"))
        {
            resName = "ora." + node.toLowerCase() + "." + instance.substring("+".length()) + ".asm";
        }
        else
        {
            resName = "ora." + node.toLowerCase() + "." + instance + ".asm";
        }
        return resName;
    }

    /**
     * <p>
     * specifies whether the ASM instance already exists in the cluster
     * @return true if an ASM instance exists with same node name and instance
     *         name
     * @exception ASMInstanceException
     */
    public boolean exists() throws ASMInstanceException
    {
      
        // On status 0 the result holds a Boolean. Any other status wraps the operation's
        // exception.
        ASMInstanceExistOperation existOp = new ASMInstanceExistOperation(m_instance,m_node,m_version);
        LocalCommand localCommand = new LocalCommand(existOp);
        localCommand.execute();
        ASMConfigurationResult result = (ASMConfigurationResult)localCommand.getOperationResult( );
        if( result.getStatus() == 0 )
            return ((Boolean)result.getResult()).booleanValue();
        else
            throw new ASMInstanceException(result.getException());
    }                                                                          

    /**
     * <p>
     * Creates ASM instance. Throws an exception ASMInstanceExistException if 
     * already exist
     * @exception ASMInstanceExistException
     * @exception ASMInstanceException
     */
    public void create()
        throws ASMInstanceExistException, ASMInstanceException
    {

            // Defaults: no spfile, the mode from new ASMInstanceMode(true), enabled, and no
            // environment.
            create(null, new ASMInstanceMode(true), true, null);

    }

    /**
     * <p>
     * Creates ASM instance object. 
     * @param spfile The path to the server parameter file
     * @param mode The startup mode
     * @param bEnabled<ul><li> true - The instance is enabled to be started 
     *                  automatically by Oracle clusterware<li>
     *              false - The instance is disabled and will not be started
     *                  by Oracle clusterware</ul>
     * @param env Optional environment settings for the instance
     * @exception ASMInstanceExistException
     * @exception ASMInstanceException
     */
    public void create(String spfile, ASMInstanceMode mode,
                                                boolean bEnabled,
					        String[] env)
                 throws ASMInstanceExistException, ASMInstanceException
    {
    
        // Existence is checked before the "+" prefix. So an existing instance without a leading
        // "+" reports ASMInstanceExistException rather than message 1041.
        if (exists())
        {

            String msg = m_msgBundle.getMessage("1000", true,
                				new String[] {
                				m_instance, m_node });

            Trace.out("ASMInstanceExists:" + msg);
            throw new ASMInstanceExistException(m_instance, m_node, 
						m_oracleHome,msg);
        }
        // Only names starting with "+" can be created. getResourceName strips that prefix, so
        // "+ASM1" on node "Host1" becomes resource "ora.host1.ASM1.asm".
        if (!m_instance.startsWith("+"))
        {
	  throw new ASMInstanceException(m_msgBundle.getMessage("1041",true,
		new String[] {m_instance, "+"}));
        }
        Trace.out("Creating profile for " + m_resource + " on " + m_node);

        // The profile is created and registered before the configuration entry is added. If adding
        // the configuration fails, the registration is undone with a forced unregister.
        createProfile();
        registerProfile();

        AddASMInstanceConfigOperation addConfigOp = new 
            AddASMInstanceConfigOperation(m_instance, m_node, m_oracleHome,
                            spfile, mode.getModeString(), bEnabled, env, m_version);
        LocalCommand localCommand = new LocalCommand(addConfigOp);
        localCommand.execute();
        ASMConfigurationResult result = (ASMConfigurationResult) 
                                             localCommand.getOperationResult();

        if (result.getStatus() != 0)
        {
            // A failure to unregister is only traced, so the caller receives the configuration
            // error rather than the cleanup error.
            try {
	      unregisterProfile(true);
	   }
	   catch (ASMInstanceException e) {
	     Trace.out(e);
	   }
            throw new ASMInstanceException(result.getException());
        }
    }

    /**
     * <p>
     * Starts an ASM Instance. Exception will be thrown if instance already in
     * running state or disabled
     * @param mode Startup mode
     * @param creds The credentials required for authentication
     * @param paramFile The filepath for the pfile to create ASM instance
     * @exception ASMInstanceNotExistException
     * @exception ASMInstanceRunningException
     * @exception ASMInstanceException
     */
    public void start(ASMInstanceMode mode, Credentials creds,
                      String paramFile)

	throws ASMInstanceNotExistException, ASMInstanceRunningException,
		ASMInstanceException
    {
        // The running check comes first, so an instance that is both running and disabled reports
        // ASMInstanceRunningException.
        if (isRunning())
        {
            String msg = m_msgBundle.getMessage("1006", false,
                				new String[] {
                				m_instance, m_node });

            Trace.out("ASMInstanceRunning:" + msg);
            ASMInstanceRunningException exception = new ASMInstanceRunningException
                                              (m_instance, m_node, m_oracleHome);
            exception.setMessage(msg);
            throw exception;
        }

        boolean disabled = false;
        try {
	  // ASMConfigurationException from isEnabled is rewrapped as ASMInstanceException with the
	  // original as cause, so start throws only its declared exceptions.
	  disabled = !isEnabled();
        } catch (ASMConfigurationException e) {
	  throw new ASMInstanceException(e.getMessage(), e);
        }
        if (disabled )
        {
            // This message comes from the "Prkp" bundle, not from m_msgBundle.
            String msg = MessageBundle.getMessageBundle("Prkp").getMessage("1020", true,
                new String[] {m_instance});

            Trace.out("ASMInstance disabled: " + msg);
            throw new ASMInstanceException(msg);
        }

        HAOperationResult result;
        LocalCommand localCommand;
	HAStartOperation startOp;
	try {
	  startOp = new HAStartOperation(m_resource,
                      mode.getModeString(), paramFile, creds, m_version);
	} catch (HAOperationException e) {
	  throw new ASMInstanceException (e);
        }
        localCommand = new LocalCommand(startOp);
        localCommand.execute();
        result = (HAOperationResult)localCommand.getOperationResult();
        if (result.getStatus() != 0)
        {
            String msg = m_msgBundle.getMessage("1009", true,
                new String[]{m_instance, m_node, result.getOutputAll()});

            Trace.out("Start failed:" + msg);
            throw new ASMInstanceException(msg);
        }
    }

    /**
     * <p>
     * Checks if an ASM instance is currently running.
     * @return true if the resource status reported by Oracle clusterware
     *              is online.
     * @exception ASMInstanceException
     */
    public boolean isRunning() throws ASMInstanceException
    {
        // Only the current state counts. A resource whose target is online but whose state is not
        // online is reported as not running.
        return getResourceStatus().isOnline();
    }

    /**
     * <p>Modifies the dependency between a database instance and this
     * ASM instance. This modify operation is not related to the
     * ASM instance enable or disable operation 
     * @param dbName The name of the database
     * @param dbInstance The name of the database instance
     * @param bModify flag passed to the dependency modify operation
     * @exception InstanceException
     * @exception ASMInstanceNotExistException
     * @exception ASMInstanceException
     */
    public void modify(String dbName, String dbInstance, boolean bModify)

      throws InstanceException, ASMInstanceNotExistException, ASMInstanceException
    {

        ParallelServerConfig psConfig;
	ConfigurationException exception = null;
	// Only a ConfigurationException is converted here, and only its message is kept. Exceptions
	// from the inner modify propagate unchanged.
	try {

          ParallelServer ps = Cluster.getParallelServer(dbName, null, m_version);
          psConfig = ps.getConfiguration();
	  modify(psConfig, dbInstance, bModify);
	}
	catch ( ConfigurationException e ) {
	  exception = e;
        } finally {
	  if ( exception != null )
	    throw new InstanceException(exception.getMessage()); 
	}
    }
    
    public void modify(ParallelServerConfig psConfig, String dbInstance, boolean bModify)

	throws ASMInstanceNotExistException, ASMInstanceException
    {

	if (!exists())
	{
	    String msg = m_msgBundle.getMessage("1001", 
                                true,
                                new String[]{m_instance, m_node});

	    Trace.out("ASMInstanceNotExists:" + msg);
	    throw new ASMInstanceNotExistException(m_instance, msg);
	}
	// The caller is checked against the owner of the database's Oracle home, not the ASM home.
	try {
	  (new Util()).checkOracleUser(psConfig.getOracleHome());
        }
	catch(UtilException e)
	{
	  throw new ASMInstanceException(e.getMessage());
        }
	ConfigurationException exception = null;
	String instNode = psConfig.getNode(dbInstance);
	// The node of dbInstance must equal m_node exactly, including case. An unknown dbInstance
	// whose node comes back null fails this check.
	if (!m_node.equals(instNode))
	{
	    // Only the owner node of the DB instance can run modify
	    String msg = m_msgBundle.getMessage("1019", 
                                true,
                                new String[]{dbInstance, instNode, m_instance, m_node});

	    Trace.out("Modify failed:" + msg);
	    throw new ASMInstanceException(msg);
	}
	String dbInstanceResource = ParallelServerHA.getInstResourceName(
		psConfig.getName(), dbInstance, psConfig);

        ASMModifyDepOperation modifyOp;
	try {
	  modifyOp = new ASMModifyDepOperation(dbInstanceResource,
                               m_resource, bModify, m_version);
	} catch (HAOperationException e) {
	  throw new ASMInstanceException (e);
	}
	// The operation is run directly rather than through LocalCommand.
	HAOperationResult result = (HAOperationResult)modifyOp.run();
        if (result.getStatus() != 0)
        {
            // Message 1020 reports a failure with bModify true, and 1021 with bModify false.
            String msg = m_msgBundle.getMessage(bModify ? "1020" : "1021", 
                                true,
                                new String[]{dbInstance, m_instance, result.getOutputAll()});

            Trace.out("Modify failed:" + msg);
            throw new ASMInstanceException(msg);
        }
   }

    /**
     * <p>
     * Stops an instance. Exception will be thrown if instance already in
     * stopped state
     *
     * @param mode Stop mode
     * @param creds The credentials required for authentication
     * @exception ASMInstanceNotRunningException
     * @exception ASMInstanceException
     */

    public void stop(ASMInstanceMode mode, Credentials creds)

	throws ASMInstanceNotRunningException, ASMInstanceException
    {

        HAResourceStatus stat = getResourceStatus();
        // Stop is refused only when target and state are both offline and the state is known. An
        // UNKNOWN state still attempts the stop.
        if( !stat.isTargetOnline() && !stat.isOnline() && !stat.isUnknown())
        {
            String msg = m_msgBundle.getMessage("1008", false,
                				new String[]{m_instance, m_node });

            Trace.out("ASMInstanceRunning:" + msg);
            ASMInstanceNotRunningException exception = new ASMInstanceNotRunningException
                                              (m_instance, m_node, m_oracleHome);
            exception.setMessage(msg);
            throw exception;
        }

        HAOperationResult result;
        LocalCommand localCommand;

	HAStopOperation stopOp;
	try {
	  stopOp = new HAStopOperation(m_resource, mode.getModeString(),
                                creds, m_version);
	} catch (HAOperationException e) {
	  throw new ASMInstanceException (e);
	}
        localCommand = new LocalCommand(stopOp);
        localCommand.execute();
        result = (HAOperationResult)localCommand.getOperationResult();
        if (result.getStatus() != 0)
        {
            String msg = m_msgBundle.getMessage("1012", true,
                new String [] {m_instance, m_node, result.getOutputAll()});

            Trace.out("Stop failed:" + msg);
            throw new ASMInstanceException(msg);
        }
    }

    /**
     * <p>
     * Enables an ASM instance for automatic startup by Oracle clusterware
     * @exception ASMInstanceNotExistException
     * @exception ASMInstanceException
     */
    public void enable() 
        throws ASMInstanceNotExistException, ASMInstanceException
    {
        setEnableDisable(true);
    }

    /**
     * <p>
     * Disables an instance for automatic startup by Oracle clusterware
     * @exception ASMInstanceNotExistException
     * @exception ASMInstanceException
     */
    public void disable() 
        throws ASMInstanceNotExistException, ASMInstanceException
    {
        setEnableDisable(false);
    }

    /**
     * <p>
     * returns true is the instance is enabled. 
     *
     * @return true if the instance is enabled, false otherwise
     * @exception ASMConfigurationException
     * @exception ASMInstanceException
     */
    public boolean isEnabled() throws ASMConfigurationException, 
						    ASMInstanceException
    {

        GetASMInstanceConfigOperation configOp = 
                new GetASMInstanceConfigOperation(m_instance, m_node, m_version);
      
        LocalCommand localCommand = new LocalCommand(configOp);
         localCommand.execute(); 
        ASMConfigurationResult result = (ASMConfigurationResult) 
                                            localCommand.getOperationResult();

        if (result.getStatus() == 0)
        {
            boolean bEnabled = result.isEnabled();
            Trace.out("bEnabled="+bEnabled);
            return bEnabled;
        }
        else
        {
            // A failed lookup is rethrown as the ASMConfigurationException carried by the result.
            throw (ASMConfigurationException)result.getException();
        }
    }

    /**
     * <p>
     * sets ORACLE_HOME for the instance
     *
     * @param oracleHome ORACLE_HOME
     * @exception ASMInstanceNotExistException
     * @exception ASMInstanceRunningException
     * @exception ASMInstanceException
     */
    public void setOracleHome(String oracleHome) 
        throws ASMInstanceNotExistException,
        	ASMInstanceRunningException, ASMInstanceException
    {

	// Null, empty and whitespace-only homes are rejected before any cluster lookup.
	if (oracleHome == null || oracleHome.trim().length() == 0) 
	{
	  throw new ASMInstanceException(MessageBundle.getMessageBundle("Prkc").getMessage("1076", true));
	}
	// Check if instance exists, throw ASMInstance Not exist exception
	if (!exists())
	{
	    String msg = m_msgBundle.getMessage("1028", 
                                true,
                                new String[]{m_instance, m_node });

	    Trace.out("ASMInstanceNotExists:" + msg);
	    throw new ASMInstanceNotExistException(m_instance, msg);
	}
	// Check whether the caller is trying to run as the correct user
	try {
	  (new Util()).checkOracleUser(m_oracleHome,
		OCRTree.init(m_version).getUserName(
		   new ASMTreeDefinition().getASMInstanceKey(m_instance, m_node)));
        }
	catch(UtilException e)
	{
	  // The owner check uses the current home, not the requested one. Any failure ends the call
	  // before anything is changed.
	  throw new ASMInstanceException(e.getMessage(), e);
        } catch ( OCRException e) {
	  throw new ASMInstanceException(e.getMessage(), e);
	}
	// Need to check if asm is running
	if (isRunning())
	{
            String msg = m_msgBundle.getMessage("1007", false,
                                new String[]{m_instance, m_node});

	    Trace.out("ASMInstanceRunning:" + msg);
	    ASMInstanceRunningException exception = new ASMInstanceRunningException
						  (m_instance, m_node, m_oracleHome);
	    exception.setMessage(msg);
	    throw exception;
	}
	//  regenerate profile before setting the oracle home to hasdaemon
	String originalOH = m_oracleHome;
	// From here on m_oracleHome holds the requested home, so createProfile and the registration
	// below build the profile from it. Only the OCR failure path further down restores the old
	// value. If profile generation or registration throws, the field keeps the new home.
	m_oracleHome = oracleHome;
        Trace.out("Creating profile for " + m_resource + " on " + m_node);
	createProfile();

        try {
          // The resource is re-registered so the regenerated profile is in place before the OCR
          // value changes. A thrown HAOperationException is reported with message 1003, the same
          // code as a failed status.
          HARegisterOperation registerOp = new HARegisterOperation(
                                                m_resource, true, m_version);
	  LocalCommand localCommand = new LocalCommand(registerOp);
	  localCommand.execute();
	  HAOperationResult result = (HAOperationResult)
		                          localCommand.getOperationResult();

          if (result.getStatus() != 0)
	    {
                  String msg = m_msgBundle.getMessage("1003", 
                                true,
                                new String[]{m_instance, m_node, result.getOutputAll()});

		Trace.out("HARegisterOperation failed: " + msg);
		throw new ASMInstanceException(msg);
	    }
        } catch ( HAOperationException e ) { 
            String msg = m_msgBundle.getMessage("1003", 
                                true, new String[] {m_instance,m_node,e.getMessage()});
            throw new ASMInstanceException(msg, e);
        }

	// then set the oracle home value in the OCR
	SetASMInstanceOraHomeOperation setOraHomeOp = new 
		SetASMInstanceOraHomeOperation(m_instance, m_node, oracleHome, m_version);
	LocalCommand localCommand = new LocalCommand(setOraHomeOp);
	localCommand.execute();
	ASMConfigurationResult result = (ASMConfigurationResult)
		                                  localCommand.getOperationResult();
	if (result.getStatus() != 0)
	{
      		// Rollback after the OCR update failed. m_oracleHome is restored, and the profile is
      		// regenerated and re-registered with the old home. Any failure in this rollback is
      		// ignored, so the caller sees the OCR failure and not a rollback error.
      		try {
	        // undo generate profile with old oracle home
       			m_oracleHome = originalOH;
        		createProfile();

                        // undo register with old oracle home
                        HARegisterOperation registerOp = new HARegisterOperation(
                                                m_resource, true, m_version);
                        localCommand = new LocalCommand(registerOp);
	 		localCommand.execute();
	 		HAOperationResult undoResult = (HAOperationResult)
                                                  localCommand.getOperationResult();
                        // The rollback status is only traced and never changes the exception that
                        // follows.
                        Trace.out("Undo ORACLE_HOME update status=" +
                                                  undoResult.getStatus());
      		} catch (ASMInstanceException e) {
      		} catch (HAOperationException e) {
      		}

      		String msg = m_msgBundle.getMessage("1040", 
                                true,
                                new String[]{oracleHome, m_instance, m_node, result.getError()});
      		throw new ASMInstanceException(msg, result.getException());
	}
    }

    /**
     * <p>
     * sets server parameter file (spfile) for the instance
     *
     * @param spfile server parameter file
     * @exception ASMInstanceNotExistException
     * @exception ASMInstanceException
     */
    public void setSPFile(String spfile)
	    throws ASMInstanceNotExistException, ASMInstanceException
    {

        // Unlike setOracleHome, this does not check whether the instance is running. The owner
        // check here uses m_oracleHome only.
        if (!exists())
        {
            String msg = m_msgBundle.getMessage("1001", 
                                true,
                                new String[]{m_instance, m_node});

            Trace.out("ASMInstanceNotExists:" + msg);
            throw new ASMInstanceNotExistException(m_instance, msg);
        }
	// Check whether the caller is trying to run as the correct user
	try {
	  (new Util()).checkOracleUser(m_oracleHome);
	}
	catch(UtilException e)
	{
	  throw new ASMInstanceException(e.getMessage());
	}

	ASMInstanceSPFileOperation spfileOp = new 
		ASMInstanceSPFileOperation(m_instance, m_node, spfile, m_version);
	LocalCommand localCommand = new LocalCommand(spfileOp);
	localCommand.execute();
	ASMConfigurationResult result = (ASMConfigurationResult) 
		                           localCommand.getOperationResult();
	if (result.getStatus() != 0)
	{
      		String msg = m_msgBundle.getMessage("1038", 
                                true,
                                new String[]{spfile, m_instance, m_node, result.getError()});
      		throw new ASMInstanceException(msg, result.getException());
	}
    }

    /**
     * <p>Removes ASM instance. Instance will be stopped if required
     *
     * @param force flag to indicate whether to do a forced remove 
     *        irrespective of whether the instance is running or not.
     * @exception ASMInstanceRunningException
     * @exception ASMInstanceException
     */
    public void remove(boolean force) throws ASMInstanceRunningException,
				ASMInstanceException
    {
	StringBuffer stagedExceptionMesgs = new StringBuffer();
	    // Check whether the caller is trying to run as the correct user
	boolean iscrsuser = false;
	
	// The CRS admin role is checked against the cluster version from Cluster.getVersion(), not
	// m_version. When Version.isPre112 is true, iscrsuser stays false and the owner check below
	// always runs.
	if (!Version.isPre112(Cluster.getVersion()))
	{
		try
		{
			iscrsuser = CRSFactoryImpl.getInstance().hasCrsAdminRole();
		}
		catch (CRSException crse)
		{
			throw new ASMInstanceException(crse);
		}
	}
	try {
		
		if (exists())
		{
			// A caller with the CRS admin role skips the owner check. Otherwise the caller is
			// checked against the user recorded in the OCR under the instance key.
			if(!iscrsuser)
				new Util().checkOracleUser(m_oracleHome,
						OCRTree.init(m_version).getUserName(
						new ASMTreeDefinition().getASMInstanceKey(m_instance, m_node)));

		}
		else
		{
			// No configuration entry; take the owner from the resource permissions
			HAGetPermOperation operation = 
					   new HAGetPermOperation(m_resource, m_version);
			LocalCommand localCommand = new LocalCommand(operation);
			// The permission lookup runs even for a CRS admin, but its result is used only when
			// iscrsuser is false.
			localCommand.execute();
			HAOperationResult result = (HAOperationResult)localCommand.getOperationResult();
            // If the resource permissions can't be read, "checkOracleUser"
            // falls back to the owner of m_oracleHome.
			if(!iscrsuser)
			{
				if (result.getStatus( ) == 0 )
				{
					new Util().checkOracleUser(m_oracleHome,
						operation.getUserName());
				}
				else
				{
					new Util().checkOracleUser(m_oracleHome);
				}
			 }
                }
        } catch (UtilException e) {
	  throw new ASMInstanceException ( e );
        } catch (OCRException e) {
	  throw new ASMInstanceException ( e );
        } catch (HAOperationException e) {
	  throw new ASMInstanceException ( e );
	}

	try {
	    HAResourceStatus stat = getResourceStatus();
	    // Without force, only a target and state that are both online block removal. A resource
	    // whose target and state differ is removed without being stopped.
	    if (!force && stat.isTargetOnline() && stat.isOnline())
	    {
		String msg = m_msgBundle.getMessage("1007", false,
                				new String[]{m_instance, m_node});

		Trace.out("ASMInstanceRunning:" + msg);
		ASMInstanceRunningException exception = new ASMInstanceRunningException
						  (m_instance, m_node, m_oracleHome);
		exception.setMessage(msg);
		throw exception;
	    }
	    else if (force && ((stat.isTargetOnline() && !stat.isOnline()) ||
                               (!stat.isTargetOnline() && (stat.isOnline()||stat.isUnknown()))))
	    {
		Credentials creds = new Credentials();
                
                // Role 3 is set only when the major version of m_version compares greater than the
                // major version of 10.2. The cluster version is not consulted here.
                Version version = Version.get102Version();
                if(m_version.getMajorVersion().compareTo(version.getMajorVersion()) > 0)
                  creds.setRole(3);
		stop(new ASMInstanceMode(false),creds);
	    }
        }
	catch (ASMInstanceRunningException e)
	{
	    if (!force)
	    {
		throw (e);
	    }
	    else
	    {
		//staging exception strings for later itemized report
		stagedExceptionMesgs.append(System.getProperty("line.separator"));
		stagedExceptionMesgs.append(e.getMessage());
            }
        }
	catch (ASMInstanceException e)
	{
	    if (!force)
	    {
		throw (e);
	    }
	    else
	    {
		//staging exception strings for later itemized report
		stagedExceptionMesgs.append(System.getProperty("line.separator"));
		stagedExceptionMesgs.append(e.getMessage());
            }
        }
	try {
	    unregisterProfile(force);
	} catch (ASMInstanceException e) {
	    if (!force)
	    {
		throw (e);
	    }
	    else
	    {
		//staging exception strings for later itemized report
		stagedExceptionMesgs.append(System.getProperty("line.separator"));
		stagedExceptionMesgs.append(e.getMessage());
            }
        }

	RemoveASMInstanceConfigOperation removeOp = new 
		RemoveASMInstanceConfigOperation(m_instance, m_node, m_version);
	LocalCommand localCommand = new LocalCommand(removeOp);
	localCommand.execute();
	ASMConfigurationResult asmConfigResult = (ASMConfigurationResult) 
		                                    localCommand.getOperationResult();

	if (asmConfigResult.getStatus() != 0)
	{
	    if (!force)
	    {
		throw new ASMInstanceException(asmConfigResult.getException());
	    }
	    else
	    {
		//staging exception strings for later itemized report
		stagedExceptionMesgs.append(System.getProperty("line.separator"));
		stagedExceptionMesgs.append(
					asmConfigResult.getException().getMessage());
	    }
       }

       // Any staged failure is thrown together, and only after configuration removal was
       // attempted. Staged failures exist only when force is true.
       if (stagedExceptionMesgs.length() > 0)
	   throw new ASMInstanceException(stagedExceptionMesgs.toString());
    }

    void createProfile() throws ASMInstanceException
    {
	HAProfileOperation profileOp;
	try {
	  // The host name is not used. This call only makes an unknown node fail with a wrapped
	  // ClusterException before the profile is generated.
	  Cluster.getHostName(m_node);
	  profileOp = new HAProfileOperation(m_resource, m_oracleHome,
					   "asm", m_node, m_version);
	} catch (ClusterException e) {
	  throw new ASMInstanceException (e);
	} catch (HAOperationException e) {
	  throw new ASMInstanceException (e);
	}

        Trace.out("Generating profile for " + m_resource + " on " + m_node);
        LocalCommand localCommand = new LocalCommand(profileOp);
        localCommand.execute();
        HAOperationResult result = (HAOperationResult)localCommand.getOperationResult();
        if (result.getStatus() != 0)
        {
            String msg = m_msgBundle.getMessage("1002", true,
                new String[]{m_instance, m_node, result.getOutputAll()});

            Trace.out("ASMInstance: profile operation failed: " + msg);
            throw new ASMInstanceException(msg);
        }
    }

    /**
     * Registers the profile built by createProfile, so createProfile must run first. A failed
     * status is reported as message 1003, while a thrown HAOperationException is reported as 1005.
     */
    void registerProfile() throws ASMInstanceException
    {
        try {
            // Register the profile
            HARegisterOperation registerOp = new HARegisterOperation(m_resource, m_version);
            LocalCommand localCommand = new LocalCommand(registerOp);
            localCommand.execute();
            HAOperationResult result = (HAOperationResult)localCommand.getOperationResult();
            if (result.getStatus() != 0)
            {
		String msg = m_msgBundle.getMessage("1003", 
                				true,
                				new String[]{m_instance, m_node, result.getOutputAll()});

		Trace.out("HARegisterOperation failed: " + msg);
		throw new ASMInstanceException(msg);
            }
        } catch ( HAOperationException e) {
                String msg = m_msgBundle.getMessage("1005", true,
                   new String[] {m_instance, m_node, e.getMessage()});
                throw new ASMInstanceException(msg, e);
        }
     }

    /**
     * force is passed through to HAUnregisterOperation. The rollback in create always forces it,
     * and remove passes its own flag.
     */
    private void unregisterProfile(boolean force)
	    throws ASMInstanceException
    {
	HAUnregisterOperation unRegOp;
	try {
	  unRegOp = new HAUnregisterOperation(m_resource, m_version, force);
	} catch (HAOperationException e) {
	  throw new ASMInstanceException (e);
	}
	Trace.out("Unregistering ASM Instance with resource name " 
			+ m_resource + " on node " + m_node);
	LocalCommand localCommand = new LocalCommand(unRegOp);
	localCommand.execute();
	HAOperationResult result = (HAOperationResult)localCommand.getOperationResult();
	if (result.getStatus() != 0)
	{
      		String msg = m_msgBundle.getMessage("1023", 
                                true,
                                new String[]{m_instance, m_node, result.getOutputAll()});
      		throw new ASMInstanceException(msg);
	}
    }

    /**
     * Existence and the owner of m_oracleHome are checked before the enabled flag is written. A
     * failure reports message 1014 when enabling and 1016 when disabling.
     */
    private void setEnableDisable(boolean bEnabled)
	    throws ASMInstanceNotExistException, ASMInstanceException
    {

	if (!exists())
	{
	    String msg = m_msgBundle.getMessage("1001", 
                				true,
                				new String[]{m_instance, m_node});

	    Trace.out("ASMInstanceNotExists:" + msg);
	    throw new ASMInstanceNotExistException(m_instance, msg);
	}
	// Check whether the caller is trying to run as the correct user
	try {
	  (new Util()).checkOracleUser(m_oracleHome);
	}
	catch(UtilException e)
	{
	  throw new ASMInstanceException(e.getMessage());
	}

	ASMInstanceEnableDisableOperation enableDisableOp = new 
		    ASMInstanceEnableDisableOperation(m_instance, m_node, bEnabled, m_version);
	LocalCommand localCommand = new LocalCommand(enableDisableOp);
	localCommand.execute();
	ASMConfigurationResult result = (ASMConfigurationResult) 
				            localCommand.getOperationResult();

	if (result.getStatus() != 0)
	{
      		String msg = m_msgBundle.getMessage(bEnabled? "1014" : "1016", 
                                true,
                                new String[]{m_instance, m_node, result.getError()});

		Trace.out("setEnableDisable failed:" + msg);
      		throw new ASMInstanceException(msg, result.getException());
	}
    }

    /**
     * Only the first parsed status entry is used. An empty parse makes Vector.elementAt(0) throw
     * ArrayIndexOutOfBoundsException.
     */
    protected HAResourceStatus getResourceStatus()
	    throws ASMInstanceException
    {

	
	HAStatusOperation statOp;
	try {
	  statOp = new HAStatusOperation(m_resource, m_version);
	} catch (HAOperationException e) {
	  throw new ASMInstanceException (e);
	}
	LocalCommand localCommand = new LocalCommand(statOp);
	localCommand.execute();          
	HAOperationResult result = (HAOperationResult)localCommand.getOperationResult();
	if (result.getStatus() != 0)
	{
	    String msg = m_msgBundle.getMessage("1011", true,
                				new String[] {m_instance, m_node, result.getOutputAll()});

	    Trace.out("HAStatusOperation failed:" + msg);
	    throw new ASMInstanceException(msg);
	}
	String statOutput[] = result.getOutput();

	Vector stats = HAResourceStatus.parseHAStatusOutput(statOutput);
	return (HAResourceStatus)stats.elementAt(0);
    }
}
