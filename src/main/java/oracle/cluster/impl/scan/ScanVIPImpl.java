/*
 * Models one SCAN virtual IP as a clusterware resource whose name has the three-part form
 * ora.<name>.vip. The constructor validates that name and looks up the registered resource. The
 * package-private create registers the resource when it does not exist yet, adding any missing
 * parent resource types first. Query methods read attributes from the cached resource, and the
 * relocate variants go through the factory by name attribute. remove gathers DHCP details before
 * deleting the resource, then releases the lease and the naming-service entry.
 */
package oracle.cluster.impl.scan;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.regex.Pattern;

import oracle.cluster.common.SoftwareModuleException;
import oracle.cluster.crs.CRSException;
import oracle.cluster.crs.CRSResource;
import oracle.cluster.crs.RelocateException;
import oracle.cluster.gns.GNS;
import oracle.cluster.gns.GNSException;
import oracle.cluster.gns.GNSFactory;
import oracle.cluster.impl.common.SoftwareModuleImpl;
import oracle.cluster.impl.crs.CRSEntity;
import oracle.cluster.impl.crs.CRSFactoryImpl;
import oracle.cluster.impl.crs.CRSResourceImpl;
import oracle.cluster.impl.crs.ResourceAttribute;
import oracle.cluster.impl.crs.ResourceDependency;
import oracle.cluster.impl.crs.ResourceLiterals;
import oracle.cluster.impl.crs.ResourceType;
import oracle.cluster.impl.nodeapps.NetworkImpl;
import oracle.cluster.impl.nodeapps.NodeAppsFactoryImpl;
import oracle.cluster.network.DHCPServerType;
import oracle.cluster.nodeapps.Network;
import oracle.cluster.nodeapps.NetworkException;
import oracle.cluster.resources.PrCrMsgID;
import oracle.cluster.resources.PrCsMsgID;
import oracle.cluster.scan.Scan;
import oracle.cluster.scan.ScanException;
import oracle.cluster.scan.ScanListener;
import oracle.cluster.scan.ScanVIP;
import oracle.cluster.scan.ScanVIPException;
import oracle.cluster.server.Node;
import oracle.cluster.util.AlreadyExistsException;
import oracle.cluster.util.AlreadyRunningException;
import oracle.cluster.util.NotExistsException;
import oracle.cluster.util.NotRunningException;
import oracle.ops.mgmt.cluster.Version;
import oracle.ops.mgmt.has.ClusterUtil;
import oracle.ops.mgmt.has.ClusterUtilException;
import oracle.ops.mgmt.has.VIPNotFoundException;
import oracle.ops.mgmt.trace.Trace;

/**
 * ScanVIP interface implementation
 */
public class ScanVIPImpl extends SoftwareModuleImpl implements ScanVIP
{
	/**
	 * NAME attribute that passed the constructor's checks; it is the key for relocation lookups
	 * and the resource name in error messages.
	 */
	private ResourceAttribute		m_nameAttr;
	/**
	 * Number parsed from the middle name segment; it stays 0 when the resource is not registered,
	 * because the lookup throws before the parse.
	 */
	private int 					m_ordinalNum;

    // cstr
    ScanVIPImpl(ResourceAttribute nameAttr) throws ScanVIPException
    {
    	// The name fields are assigned before the registry lookup, so an object built for an
    	// unregistered resource still has the name that create() needs.
    	try
    	{
    		// validate arguments
        	if (!nameAttr.getName().equalsIgnoreCase(ResourceType.ScanVIP.NAME.name()))
        		throw new ScanVIPException(PrCrMsgID.RES_ATTR_NAME_INVALID, nameAttr.getName(), ResourceType.ScanVIP.NAME.name());

    		// resource name must be:ora.<userName>.vip format
        	String []value = nameAttr.getValue().split(Pattern.quote("."));
        	// Splitting on the quoted dot treats "." literally rather than as the regex
        	// any-character; for example "ora.abc.vip" yields three parts and the display name
        	// "abc", while a name with an extra dot gives more than three parts and is rejected.
        	if ((value.length != 3) ||
        		!"ora.".equalsIgnoreCase(value[0]+".") ||
        		!".vip".equalsIgnoreCase("."+value[2]))
        		throw new ScanVIPException(PrCrMsgID.RES_ATTR_VALUE_INVALID, ResourceType.ScanVIP.NAME.name(), nameAttr.getValue());

        	m_nameAttr = nameAttr;

    		m_name = m_nameAttr.getValue();
    		// set user-assigned name
            m_displayName = value[1];

            // A NotExistsException from this lookup is swallowed below, leaving m_crsResource
            // unassigned and skipping the ordinal parse.
            m_crsResource = (CRSResourceImpl)CRSFactoryImpl.getInstance().get(m_nameAttr);
            
            // set ordinal number: digits following the last occurrence of the scan literal
            int ordIndex = value[1].lastIndexOf(ResourceLiterals.SCAN.toString())+4;
            // The substring starts four characters past the start of the last occurrence of the
            // literal; if the literal is absent, lastIndexOf gives -1 and the start is 3. A
            // non-numeric remainder raises NumberFormatException, which none of the catch blocks
            // handle.
            m_ordinalNum = Integer.parseInt(value[1].substring(ordIndex));
            Trace.out("ordinal number is "+m_ordinalNum);
    	}
    	catch (NotExistsException nex)
    	{
    		// ignore
    	}
    	catch (CRSException crex)
    	{
            // Only CRS failures other than a missing resource reach the caller, wrapped as
            // ScanVIPException.
            throw new ScanVIPException(crex);
    	}
    }

    // impl
    /**
     * Add new scanvip resource 
     * @param scanName is the name of the scan name that this scan vip belongs to.
     * @param network
     * @param version
     * @param address
     * @throws AlreadyExistsException
     * @throws ScanVIPException
     */
    void create(String scanName, Network network, Version version, InetAddress address) throws AlreadyExistsException, ScanVIPException
    {
    	// get factory instance and assert root
    	try
    	{
    		// The root check runs before any registry access, so a non-root caller fails without
    		// registering anything.
    		NodeAppsFactoryImpl.getInstance().assertRoot();
    	}
    	catch (SoftwareModuleException smex)
    	{
    		throw new ScanVIPException(smex);
    	}

        try
        {
        	CRSFactoryImpl crsFactoryImpl = CRSFactoryImpl.getInstance();
        	ResourceAttribute resAttr = null;

            // check if parent network exists. If not, throw ScanVIPException
        	resAttr = crsFactoryImpl.create(ResourceType.Network.NAME.name(), network.getName());
        	// The parent network resource must already be registered, because the hard and pull-up
        	// dependencies below name it.
        	if (!crsFactoryImpl.isRegistered(resAttr.getValue(), CRSEntity.Type.Resource))
        		throw new ScanVIPException(PrCrMsgID.RES_NOT_EXISTS, resAttr.getValue());

        	// attrList ends up as a resource profile on both branches: either read from the
        	// existing type, or derived from the attributes just used to register the type.
        	List <ResourceAttribute>attrList = null;
	            // Create the scan vip type, if it is not already registered
	        	if (crsFactoryImpl.isRegistered(ResourceType.ScanVIP.NAME.toString(), CRSEntity.Type.ResourceType))
	        	{
	        		// If the type already exists, only SCAN_NAME is set on its profile, and the
	        		// loop stops at the first match.
	        		attrList = ResourceType.getProfile(ResourceType.ScanVIP.class);
	        		for (ResourceAttribute attr: attrList)
	        		{
	            		if (attr.getName().equalsIgnoreCase(ResourceType.ScanVIP.SCAN_NAME.name()))
	            		{
	            			attr.setValue(scanName);
	            			break;
	            		}
	        		}
	        	}
	        	else
	            {
	        		// Parent types are registered first: the cluster resource type, then the
	        		// cluster VIP type, and then the SCAN VIP type, each only if it is absent.
	        		if (!crsFactoryImpl.isRegistered(ResourceType.ClusterVIP.NAME.toString(), CRSEntity.Type.ResourceType))
	        		{
	        			// create cluster VIP type
	        			// create cluster resource type, if not already present
	        			if (!crsFactoryImpl.isRegistered(ResourceType.ClusterResource.NAME.toString(), CRSEntity.Type.ResourceType))
	        				crsFactoryImpl.create(CRSEntity.Type.ResourceType, ResourceType.getAttributes(ResourceType.ClusterResource.class));
	        			crsFactoryImpl.create(CRSEntity.Type.ResourceType, ResourceType.getAttributes(ResourceType.ClusterVIP.class));
	        		}	

	        		attrList = ResourceType.getAttributes(ResourceType.ScanVIP.class);

	        		for (ResourceAttribute attr: attrList)
	        		{
	            		// SCAN_NAME is set before the type is registered, so the value is part of
	            		// the type's attributes and of the profile derived from them.
	            		if (attr.getName().equalsIgnoreCase(ResourceType.ScanVIP.SCAN_NAME.name()))
	            			attr.setValue(scanName);
	        		}

	        		crsFactoryImpl.create(CRSEntity.Type.ResourceType, attrList);
	        		attrList = ResourceType.getProfile(attrList);
	            }

	            // set resource_name, description
	        	for (ResourceAttribute attr: attrList)
	        	{
	        		// NAME and DESCRIPTION are filled in on whichever profile the branch above
	        		// produced.
	        		if (attr.getName().equalsIgnoreCase(ResourceType.ScanVIP.NAME.name()))
	        			attr.setValue(m_nameAttr.getValue());
	        		else if (attr.getName().equalsIgnoreCase(ResourceType.ScanVIP.DESCRIPTION.name()))
	        		{
	        			attr.setValue(ResourceLiterals.SCAN_VIP_RES_DESC.toString());
	        		}
	        	}
	        	
	        	// pass the scan vip address to attribute USR_ORA_VIP
	        	if (address != null)
	        		attrList.add(crsFactoryImpl.create(ResourceType.ClusterVIP.USR_ORA_VIP.name(), address.getHostAddress()));

	        	// set version
	        	attrList.add(crsFactoryImpl.create(ResourceType.ClusterResource.VERSION.name(), version.toString()));

	        	// hard dep. on parent; hard parent-child relationship
	        	ResourceDependency parentDep = crsFactoryImpl.createResourceDependency(resAttr, ResourceDependency.DepType.HARD_DEP);

	        	// disperse across all scanvips of the scanvip type
	            ResourceAttribute scanVipTypeAttr = crsFactoryImpl.create(ResourceType.ScanVIP.NAME.name(), ResourceType.ScanVIP.NAME.toString());
	            // The dispersion dependency names the SCAN VIP type with the type modifier, so it
	            // applies across every resource of that type rather than to a single resource.
	            ResourceDependency disperseDep = crsFactoryImpl.createResourceDependency(scanVipTypeAttr, ResourceDependency.DepType.DISPERSION_ACTIVE_DEP, ResourceDependency.DepModifier.TYPE_MODIFIER_DEP);

	    		// pull up parent network too
	    		ResourceDependency pullUpDep = crsFactoryImpl.createResourceDependency(resAttr, ResourceDependency.DepType.PULLUP_DEP, ResourceDependency.DepModifier.GLOBAL_MODIFIER_DEP);

	        	// set start dependencies
	        	attrList.add(crsFactoryImpl.create(ResourceType.LocalResource.START_DEPENDENCIES.name(), ResourceDependency.toString(parentDep, disperseDep, pullUpDep)));
	        	// set stop dependencies
	        	attrList.add(crsFactoryImpl.create(ResourceType.LocalResource.STOP_DEPENDENCIES.name(), parentDep.toString()));

        		// create the resource
        		m_crsResource = (CRSResourceImpl)crsFactoryImpl.create(CRSEntity.Type.Resource, attrList, ResourceType.ACL_CREATOR.ROOT);
        	}
        	catch (CRSException crex)
        	{
                // Any registry failure during type or resource creation is reported as an add
                // failure, with the full resource name and the display name.
                throw new ScanVIPException(PrCrMsgID.RES_ADD_FAILED, crex, m_nameAttr.getValue(), getUserAssignedName());
        	}
    }

    //impl
    public Network network() throws ScanVIPException
    {
    	try
    	{
    		// The network is resolved from the resource itself rather than from a stored field, so
    		// it reflects the registered dependencies.
    		return NodeAppsFactoryImpl.getInstance().getNetwork(m_crsResource);
    	}
    	catch (SoftwareModuleException smex)
    	{
    		throw new ScanVIPException(smex);
    	}
    }

    /**
     * Points the existing dependencies at another network by text substitution and does not touch
     * other attributes.
     */
    void setNetwork(Network network) throws ScanVIPException
    {
		try
		{
			ResourceAttribute stDep = m_crsResource.getAttribute(ResourceType.LocalResource.START_DEPENDENCIES.name());
	    	ResourceAttribute spDep = m_crsResource.getAttribute(ResourceType.LocalResource.STOP_DEPENDENCIES.name());
			// The network filter is matched case-insensitively, and every match in each dependency
			// string is replaced with the new network name.
			Pattern pattern = Pattern.compile(NetworkImpl.getFilter(),Pattern.CASE_INSENSITIVE);
			Trace.out("pattern.toString() is "+pattern.toString());
	
			// If the filter matches nothing, the values stay the same, but both attributes are
			// still sent to the update.
			stDep.setValue(pattern.matcher(stDep.getValue()).replaceAll(network.getName()));
			spDep.setValue(pattern.matcher(spDep.getValue()).replaceAll(network.getName()));
			
	    	Trace.out("Updated start dependencies="+stDep.getValue());
	    	Trace.out("Updated stop dependencies="+spDep.getValue());
	
			// update start/stop dependencies
			m_crsResource.update(new ResourceAttribute[]{stDep, spDep});
		}
		catch (CRSException crex)
    	{
            // A failure in the lookup or in the update is reported as a modify failure for this
            // resource.
            throw new ScanVIPException(PrCrMsgID.RES_MODIFY_FAILED, crex, m_nameAttr.getValue());
    	}
    }

    /**
     * Returns null when USR_ORA_VIP is empty. Otherwise the value goes through
     * InetAddress.getByName, which parses a literal address directly and resolves a host name, and
     * a resolution failure is wrapped as ScanVIPException.
     */
    public InetAddress address() throws ScanVIPException
    {
		try
		{
			ResourceAttribute attr = m_crsResource.getAttribute(ResourceType.ClusterVIP.USR_ORA_VIP.name());
			String vipName = attr.getValue();
			Trace.out("vipName=" + vipName);
			if (vipName.length() == 0)
				return null;
			else
				return InetAddress.getByName(vipName);
		}
		catch (CRSException crex)
    	{
            throw new ScanVIPException(crex);
    	}
    	catch (UnknownHostException hnex)
    	{
    		throw new ScanVIPException(hnex);
    	}
    }

    public String getScanName() throws ScanVIPException
    {
		try
		{
			// The stored value is trimmed before it is returned.
			return m_crsResource.getAttribute(ResourceType.ScanVIP.SCAN_NAME.name()).getValue().trim();
		}
		catch (CRSException crex)
    	{
            throw new ScanVIPException(crex);
    	}
    }
    
    public Scan scan() throws ScanException
    {
    	// Returns the shared instance whatever SCAN name this VIP holds.
    	return ScanImpl.getInstance();
    }

    public ScanListener listener() throws NotExistsException, ScanVIPException
    {
    	try
    	{
    		// Linear search over all SCAN listeners, matching on the full resource name of each
    		// listener's VIP.
    		List<ScanListener> slsnrList = ScanFactoryImpl.getInstance().getScanListeners();
    		StringBuilder errSb = new StringBuilder();
    		ScanVIP sVIP;
    		// Names of non-matching VIPs are collected comma-separated for the error; for example,
    		// VIPs named A and B give "A,B", and an empty listener list gives an empty string.
    		for (ScanListener slsnr : slsnrList )
    		{
    			sVIP = slsnr.vip();
    			if (getName().equals(sVIP.getName()))
    				return slsnr;
    			else if (errSb.length() > 0)
    				errSb.append(","+sVIP.getName());
    			else
    				errSb.append(sVIP.getName());
    		}
    		// Reached only when no listener's VIP shares this resource name.
    		throw new NotExistsException(PrCsMsgID.SLSNR_FOR_SVIP_NOT_FOUND, getUserAssignedName(), errSb.toString());
    	}
    	catch (SoftwareModuleException smex)
    	{
    		throw new ScanVIPException(smex);
    	}
    }

    //impl
    @Override
    public CRSResource crsResource() throws NotExistsException, ScanVIPException
    {
    	try
    	{
    		// Wraps lookup failures with this resource's name and display name.
    		return super.crsResource();
    	}
    	catch (SoftwareModuleException smex)
    	{
    		throw new ScanVIPException(PrCrMsgID.RES_LOOKUP_FAILED, smex, m_nameAttr.getValue(), getUserAssignedName());
    	}
    }

    //impl
    public void relocate() throws NotRunningException, RelocateException
    {
    	try
    	{
    		// Each relocate variant fetches a fresh relocatable by name attribute; a
    		// NotExistsException is turned into RelocateException, while NotRunningException
    		// passes through unchanged.
    		CRSFactoryImpl.getInstance().getRelocatable(m_nameAttr).relocate(true);
    	}
    	catch (NotExistsException nex)
    	{
    		throw new RelocateException(nex);
    	}
    	catch(CRSException crex)
    	{
    		throw new RelocateException(crex);
    	}
    }

    //impl
    public void relocate(Node srcNode) throws NotRunningException, RelocateException
    {
    	try
    	{
    		// Relocates the resource away from the given source node.
    		CRSFactoryImpl.getInstance().getRelocatable(m_nameAttr).relocate(srcNode);
    	}
    	catch (NotExistsException nex)
    	{
    		throw new RelocateException(nex);
    	}
    	catch(CRSException crex)
    	{
    		throw new RelocateException(crex);
    	}
    }

    //impl
    public void relocateTo(Node tgtNode) throws NotRunningException, RelocateException
    {
    	try
    	{
    		// Moves the resource to the given target node.
    		CRSFactoryImpl.getInstance().getRelocatable(m_nameAttr).relocateTo(true, tgtNode);
    	}
    	catch (NotExistsException nex)
    	{
    		throw new RelocateException(nex);
    	}
    	catch(CRSException crex)
    	{
    		throw new RelocateException(crex);
    	}
    }

    //impl
    public void relocate(Node srcNode, Node tgtNode) throws NotRunningException, RelocateException
    {
    	try
    	{
    		// Moves the resource from the given source node to the given target node.
    		CRSFactoryImpl.getInstance().getRelocatable(m_nameAttr).relocate(srcNode, tgtNode);
    	}
    	catch (NotExistsException nex)
    	{
    		throw new RelocateException(nex);
    	}
    	catch(CRSException crex)
    	{
    		throw new RelocateException(crex);
    	}
    }

    /**
     * remove scan vip
     */
    @Override
    public void remove(boolean force) throws AlreadyRunningException, ScanVIPException
    {
        String restype = null;
        String resname = null;
        String clientid = null;
        ClusterUtil clusterutil = null;
        // The default NONE keeps the DHCP cleanup at the end skipped unless the network query
        // succeeds.
        DHCPServerType serverType = DHCPServerType.NONE;

    	// get factory instance and assert root
    	try
    	{
    		NodeAppsFactoryImpl.getInstance().assertRoot();
    	}
    	catch (SoftwareModuleException smex)
    	{
    		throw new ScanVIPException(smex);
    	}
    	// collect the DHCP client id while the resource still exists

        try {
            // The client id is read while the resource still exists, because it needs the
            // resource's name and TYPE attribute; those are gone after super.remove.
            serverType = this.network().dhcpServerType();
            if ((serverType == DHCPServerType.DHCP) ||
                    (serverType == DHCPServerType.DHCPV6)) {
                clusterutil = new ClusterUtil();
                CRSResourceImpl cri = (CRSResourceImpl)this.crsResource();
                ResourceAttribute typeAttr = cri.getAttribute(
                        ResourceLiterals.TYPE.name());
                resname = getName();
                restype = typeAttr.getValue();
                clientid = clusterutil.getClientID(resname, restype);
                Trace.out("Network type is DHCP. Client id is " + clientid +
                        "; Resource name is " + resname +
                        "; Resource type is " + restype);
            }
        } catch (CRSException cex) {
            // Collection failures are only traced and leave clientid null, so removal goes ahead
            // without the lease and naming cleanup.
            Trace.out("Got CRSException when collecting clustername, resourcename and resourcetype: " + cex.getMessage());
        } catch (ClusterUtilException cuex) {
            Trace.out("Got CRSException when collecting clustername, resourcename and resourcetype: " + cuex.getMessage());
        } catch (NotExistsException nex) {
            Trace.out("Got CRSException when collecting clustername, resourcename and resourcetype: " + nex.getMessage());
        } catch (NetworkException nex) {
            Trace.out("Got CRSException when collecting clustername, resourcename and resourcetype: " + nex.getMessage());
        }

        try
        {
            // If removal fails, the exception leaves the method before the lease is released, so a
            // resource that still exists keeps its lease.
            super.remove(force);
        }
    	catch (SoftwareModuleException smex)
    	{
    		throw new ScanVIPException(smex);
    	}

        // Cleanup needs both a DHCP network type and a client id that was collected before
        // removal.
        if (((serverType == DHCPServerType.DHCP) ||
            (serverType == DHCPServerType.DHCPV6))  &&
            (clientid != null)) {

            try {
                // The lease release and the naming deletion are in separate try blocks, so a
                // failure in one still lets the other run.
                clusterutil.DHCPReleaseLease(clientid);
            } catch (ClusterUtilException e) {
                Trace.out("Got CRSException when calling clusterutil.DHCPReleaseLease: " + e.getMessage());
            }

            try {
                // The client id doubles as the name deleted from the naming service; failures are
                // traced and not propagated, because the resource is already removed.
                GNS gns = GNSFactory.getInstance().getGNS();
                Trace.out("Calling gns.deleteName for " + clientid);
                gns.deleteName(clientid);
            } catch (GNSException gnsex) {
                Trace.out("Got GNSException when calling gns.deleteName: " + gnsex.getMessage());
            } catch (VIPNotFoundException vnfex) {
                Trace.out("Got VIPNotFoundException when calling gns.deleteName: " + vnfex.getMessage());
            } catch (SoftwareModuleException sme) {
                Trace.out("Got SoftwareModuleException when calling gns.deleteName: " + sme.getMessage());
            } catch (NotExistsException nex) {
                Trace.out("Got NotExistsException when calling gns.deleteName: " + nex.getMessage());
            }
        }
    }
    
    public static String getResourceName(int ordinalNumber)
    {
    	// Builds a name in the ora.<name>.vip three-part form the constructor validates, with the
    	// ordinal appended after the SCAN literal in the middle segment.
    	return "ora." + ResourceLiterals.SCAN.toString() +
    		   String.valueOf(ordinalNumber) + ".vip";
    }
}
