/*
 * Runs a command with optional arguments, environment and stdin, either on a named node or
 * locally, through nativeSystem.runRemoteExecCmd, and records the outcome in commandResult.
 * execute first checks that the inputs fit the size limits and makes one attempt. If that attempt
 * reports failure, it clears the result and starts the remote exec server when nativeSystem says
 * one is needed; remote starts are serialised per node through a shared lock table. It then makes
 * sure the destination directory exists, optionally recreates a subdirectory, copies the command
 * files from the source location and runs the command again. The final status is the AND of the
 * result's status and boolean result, and it is also sent to the status logger.
 */
package oracle.ops.mgmt.command.util;

import java.io.File;
import java.util.HashMap;

import oracle.ops.mgmt.cluster.ClusterCmd;
import oracle.ops.mgmt.cluster.RemoteDirException;
import oracle.ops.mgmt.command.Command;
import oracle.ops.mgmt.command.CommandResult;
import oracle.ops.mgmt.nativesystem.NativeException;
import oracle.ops.mgmt.nativesystem.NativeResult;
import oracle.ops.mgmt.trace.Trace;

public class RemoteExecCommand extends Command
{

	protected String	m_cmd;
	protected String	m_args[];
	protected String	m_env[];
  /**
   * Null means the stdin-less overloads of runRemoteExecCmd are used; only the stdin constructor
   * sets it.
   */
  protected String[]  m_stdin = null;
	protected String	m_node;
	/**
	 * Each entry is a path relative to m_srcLoc; it is copied to the destination under its leaf
	 * name only.
	 */
	protected String	m_cmdFiles[];
	protected String	m_srcLoc;
	protected String	m_destLoc;
	/**
	 * When set, the retry path deletes and recreates m_destLoc/m_subDir and copies the files there
	 * instead of into m_destLoc.
	 */
	protected String	m_subDir;
	protected String	m_group;
	private boolean		m_serverNeeded;
	private ClusterCmd	m_clusterCmd;
	private boolean 	m_valid;
	// whether the command needs to be run on the local node or not.
	private boolean m_localExecution;
  /**
   * Passed unchanged to every runRemoteExecCmd call.
   */
  private boolean m_chkException;
	/**
	 * Upper bound on the number of args, env entries, stdin lines and command files; with 33 args,
	 * execute returns false without running anything.
	 */
	private final int MAX_ARRAYSIZE = 32;
	/**
	 * Upper bound on the command length and on each element's length; for command files only the
	 * leaf name is checked, so "/some/long/dir/x.sh" is measured as "x.sh".
	 */
	private final int MAX_BUFSIZE = 256;

  // Lock table holding a separate lock per node
  private static final HashMap s_remExecLockTable = new HashMap();

	/**
	 * Replaces the default CommandResult with the caller's NativeResult, so the caller can read
	 * the outcome after execute.
	 */
	public RemoteExecCommand(
		String cmd,
		String args[],
		String env[],
		String node,
		String cmdFiles[],
		String srcLoc,
		String destLoc,
		NativeResult result)
	{
		this(cmd, args, env, node, cmdFiles, srcLoc, destLoc);
		this.commandResult = result;
		Trace.out("finished initializing remote exec items");
	}

  public RemoteExecCommand(
    String cmd,
    String args[],
    String env[],
    String node,
    String cmdFiles[],
    String srcLoc,
    String destLoc,
    NativeResult result, boolean chkException)
  {
    this(cmd, args, env, node, cmdFiles, srcLoc, destLoc, chkException);
    this.commandResult = result;
    Trace.out("finished initializing remote exec items");
  }
  
	public RemoteExecCommand(
		String cmd,
		String args[],
		String env[],
		String node,
		String cmdFiles[],
		String srcLoc,
		String destLoc)
	{
    // Defaults to remote execution with chkException false.
    this(cmd, args, env, node ,false, cmdFiles, srcLoc, destLoc); 
	}
	
	public RemoteExecCommand(
		String cmd,
		String args[],
		String env[],
		String node,
		String cmdFiles[],
		String srcLoc,
		String destLoc,
    boolean chkException)
	{
	  this(cmd, args, env, node ,false, cmdFiles, srcLoc, destLoc, chkException);
	}
	
	public RemoteExecCommand(
			String cmd,
			String args[],
			String env[],
			String node,
			boolean localExecution,
			String cmdFiles[],
			String srcLoc,
			String destLoc)
	  {
	    // Remote or local as given, with chkException false.
	    this(cmd, args, env, node ,localExecution, cmdFiles, srcLoc, destLoc, false); 
	  }

	public RemoteExecCommand(
		String cmd,
		String args[],
		String env[],
		String node,
		boolean localExecution,
		String cmdFiles[],
		String srcLoc,
		String destLoc, boolean chkException)
	{
		this.m_cmd = cmd;
		this.m_args = args;
		this.m_env = env;
		this.m_node = node;
		this.m_localExecution = localExecution;
		this.m_cmdFiles = cmdFiles;
		this.m_srcLoc = srcLoc;
		this.m_destLoc = destLoc;
    this.m_chkException = chkException;
		m_clusterCmd = new ClusterCmd();
		// Default result, used until execute fills it or a constructor replaces it with a
		// caller-supplied result.
		this.commandResult = new CommandResult("0");
	}
	
  /**
   * Chains through the NativeResult constructor, so execution is remote and chkException is false;
   * stdin is set afterwards.
   */
  public RemoteExecCommand(
    String cmd, String args[], String env[], 
    String[] stdin,
    String node,
    String cmdFiles[],
    String srcLoc,
    String destLoc,
    NativeResult result)
  {
    this(cmd, args, env, node, cmdFiles, srcLoc, destLoc, result);
    this.m_stdin = stdin;
    Trace.out("finished initializing remote exec items with stdin");
  }


  /**
   * Synchronized on the instance, so concurrent calls on one object do not interleave updates to
   * commandResult.
   */
  @Override
  public synchronized boolean execute()
	{
		int numFiles = 0;
		int i = 0;
		boolean cmdSuccess = true;
		String destPath = m_destLoc;
		String retStr = null;
		String copyResult = null;
		boolean rmdirSucc = false, mkdirSucc = false;
		boolean destLocExists = true;
		String leafFileNames[] = null;


		/* VALIDATE ARGUMENTS BEGIN */
		/* restricting the length to 32 items and each string to 256 characters */
		m_valid = true;
		Trace.out("Checking for arguments validity");
		// On any limit breach execute returns false before running anything, leaving commandResult
		// unchanged and logging nothing.
		if ((m_cmd != null && m_cmd.length() > MAX_BUFSIZE)
				|| (m_args != null && m_args.length > MAX_ARRAYSIZE)
				|| (m_env != null && m_env.length > MAX_ARRAYSIZE)
				|| (m_stdin != null && m_stdin.length > MAX_ARRAYSIZE)
        || (m_cmdFiles != null && m_cmdFiles.length > MAX_ARRAYSIZE))
		{
			m_valid = false;
		}

		if (m_valid && m_args != null)
		{
			for (i = 0; i < m_args.length; i++)
			{
				if (m_args[i].length() > MAX_BUFSIZE)
				{
					m_valid = false;
					break;
				}
			}
		}
		if (m_valid && m_env != null)
		{
			for (i = 0; i < m_env.length; i++)
			{
				if (m_env[i].length() > MAX_BUFSIZE)
				{
					m_valid = false;
					break;
				}
			}

		}
		
		if (m_valid && m_stdin != null)
    {
			for (i = 0; i < m_stdin.length; i++)
      {
				if (m_stdin[i].length() > MAX_BUFSIZE)
        {
					m_valid = false;
					break;
				}
			}
    }
		if (m_valid && m_cmdFiles != null)
		{
			leafFileNames = new String[m_cmdFiles.length];
			for (i = 0; i < m_cmdFiles.length; i++)
			{
				// The leaf names computed here are reused later as the copy target names.
				leafFileNames[i] = new File(m_cmdFiles[i]).getName();
				if (leafFileNames[i].length() > MAX_BUFSIZE)
				{
					m_valid = false;
					break;
				}
			}
		}
		if (!m_valid)
		{
			return false;
		}
		/* VALIDATE ARGUMENTS End */
		String args = "";
		if (null != m_args)
		{
			for (int j = 0; j < m_args.length; j++)
			{
				// The joined args, with a trailing space, are used only in trace messages.
				args = args + m_args[j] + " ";
			}
		}
		// First attempt to run the exec Cmd
		Trace.out("Trying to runRemoteExecCmd first to check if server is already running");
		// Four overloads are chosen by whether stdin is present and whether execution is local;
		// the local variants take no node.
		if (m_stdin != null)
    {
      if(m_localExecution)
      {
        nativeSystem.runRemoteExecCmd(
          m_cmd,
          this.m_args,
          this.m_env,
          this.m_stdin,
          this.commandResult,
          m_chkException);        
      }
      else
      {
			nativeSystem.runRemoteExecCmd(
        m_cmd,
        this.m_args,
				this.m_env,
				this.m_stdin,
        this.m_node,
        this.commandResult,
        m_chkException);
    }
    }
		else
    {
      if (m_localExecution)
      {
        nativeSystem.runRemoteExecCmd(
          m_cmd,
          this.m_args,
          this.m_env,
          this.commandResult,
          m_chkException);        
      }
      else
      {
			nativeSystem.runRemoteExecCmd(
				m_cmd,
				this.m_args,
				this.m_env,
				this.m_node,
				this.commandResult,
				m_chkException); 
			}   
		}

		Trace.out("First attempt to run the command '"+m_cmd+"' with args '"+args+"'; status: "+cmdSuccess);
		/* The runRemoteExecCmd() method on failure(server failure) would return false with nativeException
			Instead of bubbling up the exception, we will try starting the server again and re-run the 
			command again before we expose the exception */
		if (!commandResult.getStatus())
		{
      /* reset the result of the first attempt before starting the server
         and running the command again */
      commandResult.setStatus( true );
      // The first failure is cleared, and the boolean result set to true, so the final AND
      // reflects only the retry.
      commandResult.setOSString(null);
      commandResult.setException( null );
      commandResult.setBooleanResult(true);
      
			Trace.out("Server is not running, create it if needed");
			// When no server is needed the start is skipped, but the directory setup, copy and
			// retry still run.
			m_serverNeeded = nativeSystem.isRemoteExecServerNeeded();
			boolean isServerStarted = true;
			try
      {
				if( m_serverNeeded )
        {
					Trace.out("start the remote exec service");
					if( m_localExecution )
					{
					  nativeSystem.startRemoteExecServer(m_srcLoc, m_destLoc);
					}
					else
					{
					  // Remote starts go through the per-node lock so that two starts for one node
					  // do not overlap.
					  startRemoteExecServer(m_node, m_srcLoc, m_destLoc);
					}
        }
      }
			catch( NativeException ne ) 
			{
				Trace.out("Start remoteExecServer failed with Execption"+ne);
				// A start failure leaves status false with the exception attached, skips directory
				// setup and retry, and makes the final result false.
				commandResult.setStatus(false);
				commandResult.setException( ne );
				isServerStarted = false;
			}
			
		   // check if destloc exist, try to create before running copy cmd
			if (isServerStarted)
      {
				try 
        {
					// For local execution the literal "localnode" stands in for the node name here
					// and in the later directory and copy calls.
					destLocExists = nativeSystem.pathExists(m_localExecution?"localnode":m_node, m_destLoc, 4);
				} 
				catch( RemoteDirException rde )
        {
					// an exception from pathExists is treated as a missing destination
					destLocExists = false;
					Trace.out("Exception while checking for existance of dir " +m_node +":"+ m_destLoc);
					Trace.out(rde);
				}
				if (!destLocExists)
        {
					Trace.out("DestLoc doesn't exist, trying to create " +m_node+":"+destPath);
					// createDir returns a string that is wrapped in a NativeResult to read its
					// status; on failure execute returns false without reaching the status logger.
					retStr = nativeSystem.createDir(m_localExecution ? "localnode" : m_node, m_destLoc);
					mkdirSucc = (new NativeResult(retStr)).getStatus();			
					if (!mkdirSucc)
					{
						Trace.out("Unable to create destLoc " +m_node+":"+destPath);
						Trace.out("retStr" +retStr);
						commandResult.setStatus(false);
						return false;
					}
					else
					{
						// it exists now
						destLocExists = true;					
					}
				}
				
				if ( null != m_subDir)
				{
					// remove the entire subdir and create it again
					destPath = m_destLoc + File.separator + m_subDir;
					// The subdirectory is removed recursively before being recreated, so files
					// from earlier runs are gone before the copy; a failed removal returns false.
					retStr = nativeSystem.removeDirRecurse(m_localExecution?"localnode":m_node, destPath); 
					rmdirSucc = (new NativeResult(retStr)).getStatus();
					if (!rmdirSucc)
					{
						Trace.out("failed to remove dir " +m_node+":"+destPath);
						Trace.out("retStr" +retStr);
						commandResult.setStatus(false);
						return false;
					}
					else
					{
							String dirResult = 
                nativeSystem.createDirWithModeRecurse(m_localExecution?"localnode":m_node, 
                  destPath);
							mkdirSucc  = (new NativeResult(dirResult)).getStatus();
							if (!mkdirSucc)
							{
								Trace.out("failed to create dir " +m_node+":"+destPath);
								Trace.out("retStr" +retStr);
								commandResult.setStatus(false);
								return false;
							}
					}
				}

				if (null != m_cmdFiles){
					numFiles = m_cmdFiles.length;
				}
				/* Copying the all the necessary files to another node before the next
          try of running the Remote command 
				   */
				boolean fileCopied = true;
				String lastFile = null;
				// The loop stops at the first failed copy, leaving lastFile as that file; e.g.
				// srcLoc "/s", file "bin/x" and destPath "/d/sub" copy /s/bin/x from the local
				// node to /d/sub/x on the target.
				for( i = 0;
					 ((i < numFiles) && (fileCopied)); i++ )
				{
					copyResult = nativeSystem.copyFile( "localnode", m_srcLoc + File.separator +  m_cmdFiles[i], m_localExecution?"localnode":m_node, destPath + File.separator + leafFileNames[i] );
					fileCopied = (new CommandResult( copyResult )).getStatus();
					lastFile = m_cmdFiles[i];
				}
				if (fileCopied)
				{
					Trace.out("run the command again");
					// The retry uses the same four-way choice of overload as the first attempt.
					if (m_stdin != null)
            {
            if(m_localExecution)
            {
              nativeSystem.runRemoteExecCmd(
                m_cmd,
                this.m_args,
                this.m_env,
                this.m_stdin,
                this.commandResult,
                m_chkException);            
            }
            else
            {
					nativeSystem.runRemoteExecCmd(
						  m_cmd,
						  this.m_args,
						  this.m_env,
						  this.m_stdin,
              this.m_node,
              this.commandResult,
              m_chkException);
         }
            }
					else
          {
            if(m_localExecution)
            {
              nativeSystem.runRemoteExecCmd(
                  m_cmd,
                  this.m_args,
                  this.m_env,
                  this.commandResult,
                  m_chkException);
            }
            else
            {
					  nativeSystem.runRemoteExecCmd(
						  m_cmd,
						  this.m_args,
						  this.m_env,
						  this.m_node,
						  this.commandResult,
						  m_chkException); 
					  }   
          }
					Trace.out("Second attempt to run the command '"+m_cmd+"' with args '"+args+"'; status: "+cmdSuccess);					
				}	//fileCopied
				else
				{
					// No retry is made after a failed copy.
					commandResult.setStatus(false);
					Trace.out("Failed to copy " + lastFile + " to " + m_node);
				}
			} 			//end if isServerStarted
		}	
		// Both flags must hold, e.g. status true with boolean result false yields false; when the
		// first attempt succeeded, this reflects that attempt alone.
		cmdSuccess = commandResult.getStatus() && commandResult.getBooleanResult();
		commandResult.setStatus(cmdSuccess);

		Trace.out("cmdSuccess status: " + cmdSuccess);
		getStatusLogger().log(this, String.valueOf(cmdSuccess));
		return cmdSuccess;
	}

  /**
   * Starts the remote exec service on the given node. A per-node lock is
   * held while the service is being started.
   */
  private void startRemoteExecServer( String node, String srcLoc,
                                      String destLoc ) 
    throws NativeException
  {
    Object nodeLock = null;
    
    // The lookup-or-insert happens under the table's monitor so two threads starting the same node
    // get the same lock object; different nodes then start in parallel.
    synchronized ( s_remExecLockTable )
    {
      nodeLock = s_remExecLockTable.get( node );

      if ( null == nodeLock )
      {
        nodeLock = new Object();
        s_remExecLockTable.put( node, nodeLock );
      }
    }

    synchronized ( nodeLock )
    {
      Trace.out("start the remote exec service");
      nativeSystem.startRemoteExecServer(node, srcLoc, destLoc);      
    }
  }
  
	/**
	 * Copies the caller's array, so later changes to it do not affect this command.
	 */
	protected void setArgs(String args[])
	{
		m_args = new String[args.length];
		System.arraycopy(args, 0, m_args, 0, args.length);
	}

	protected void setEnv(String env[])
	{
		m_env = new String[env.length];
		System.arraycopy(env, 0, m_env, 0, env.length);
	}

	public void setNode(String node)
	{
		m_node = node;
		m_localExecution = false;	// reset it in case the user uses setNode() to change the target
	}
	
	@Override
	public String getNode()
	{
		return m_node;
	}
	
	/**
	 * Leaves m_node unchanged, so calling setNode afterwards turns local execution off again.
	 */
	public void setLocalExecution( boolean localExecution)
	{
		m_localExecution = localExecution;
	}
	
	public void setSubDirAndGroup( String subDir, String group)
	{
		// Used by execute only on the retry path, after a failed first attempt.
		m_subDir = subDir;
		m_group = group;
	}

}
