package clusterstub;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN for the cluster stack's daemon (CRS), kept as plain text in the stand-in cluster
 * folder, so that a person can write it by hand:
 * <ul>
 * <li>crs/cluster: NAME=the cluster's name, VERSION=the active version, ADMINS=the users
 * besides root that administer the stack;</li>
 * <li>crs/stack: node=crs or node=has, the stack that runs on each node (none when absent);</li>
 * <li>crs/types/&lt;type name&gt;: the type's attributes, KEY=value a line;</li>
 * <li>crs/resources/&lt;resource name&gt;: the resource's attributes, KEY=value a line, with
 * TYPE, OWNER, and the state kept by this stand-in: TARGET and STATE (ONLINE or OFFLINE) and
 * NODE, where it runs.</li>
 * </ul>
 */
public final class Crs
{
   public static final String ONLINE = "ONLINE";
   public static final String OFFLINE = "OFFLINE";

   private Crs()
   {
   }

   /** A request the stand-in refuses, with its reason. */
   public static class CrsStubException extends Exception
   {
      public CrsStubException(String message)
      {
         super(message);
      }
   }

   private static File resFile(String name)
   {
      return StubDir.file("crs/resources/" + name);
   }

   private static File typeFile(String name)
   {
      return StubDir.file("crs/types/" + name);
   }

   public static String clusterName() throws IOException
   {
      return StubDir.readMap(StubDir.file("crs/cluster")).get("NAME");
   }

   public static String activeVersion() throws IOException
   {
      return StubDir.readMap(StubDir.file("crs/cluster")).get("VERSION");
   }

   /** The users named in the ADMINS line of crs/cluster (comma-separated). */
   public static List<String> admins() throws IOException
   {
      String admins = StubDir.readMap(StubDir.file("crs/cluster")).get("ADMINS");
      return Arrays.asList(admins == null ? new String[0] : admins.split("\\s*,\\s*"));
   }

   /** "crs", "has", or null when no stack runs on node (or the node is down). */
   public static String stack(String node) throws IOException
   {
      if (!Nodes.isAlive(node))
         return null;
      Map<String, String> stacks = StubDir.readMap(StubDir.file("crs/stack"));
      String stack = stacks.get(Nodes.isLocal(node) ? Nodes.localName() : node);
      if (stack == null && Nodes.isLocal(node))
         stack = stacks.get(Nodes.LOCAL);
      return stack == null || stack.isEmpty() ? null : stack;
   }

   public static synchronized void setStack(String node, String stack) throws IOException
   {
      File file = StubDir.file("crs/stack");
      Map<String, String> stacks = StubDir.readMap(file);
      stacks.remove(Nodes.LOCAL);
      String key = Nodes.isLocal(node) ? Nodes.localName() : node;
      if (stack == null)
         stacks.remove(key);
      else
         stacks.put(key, stack);
      StubDir.writeMap(file, stacks);
   }

   public static boolean isTypeRegistered(String type)
   {
      return typeFile(type).isFile();
   }

   public static synchronized void registerType(String type, Map<String, String> attrs)
      throws IOException, CrsStubException
   {
      if (isTypeRegistered(type))
         throw new CrsStubException("resource type " + type + " is already registered");
      StubDir.writeMap(typeFile(type), attrs);
   }

   public static boolean isRegistered(String name)
   {
      return resFile(name).isFile();
   }

   /** Registers resource name with attrs (TYPE among them), owned by owner, OFFLINE. */
   public static synchronized void register(String name, Map<String, String> attrs, String owner)
      throws IOException, CrsStubException
   {
      if (isRegistered(name))
         throw new CrsStubException("resource " + name + " is already registered");
      attrs.put("OWNER", owner);
      attrs.put("TARGET", OFFLINE);
      attrs.put("STATE", OFFLINE);
      StubDir.writeMap(resFile(name), attrs);
   }

   /** The resource's attributes, state included; CrsStubException when it is not registered. */
   public static Map<String, String> attributes(String name) throws IOException, CrsStubException
   {
      if (!isRegistered(name))
         throw new CrsStubException("resource " + name + " is not registered");
      return StubDir.readMap(resFile(name));
   }

   /** Sets the given attributes of a registered resource, keeping the others. */
   public static synchronized void update(String name, Map<String, String> attrs)
      throws IOException, CrsStubException
   {
      Map<String, String> all = attributes(name);
      all.putAll(attrs);
      StubDir.writeMap(resFile(name), all);
   }

   /** Removes the resource; an online one only with force. */
   public static synchronized void unregister(String name, boolean force)
      throws IOException, CrsStubException
   {
      if (!force && ONLINE.equals(attributes(name).get("STATE")))
         throw new CrsStubException("resource " + name + " is running");
      resFile(name).delete();
   }

   /** The names of the registered resources of type; all of them for a null type. */
   public static List<String> resources(String type) throws IOException
   {
      List<String> names = new ArrayList<String>();
      String[] all = StubDir.file("crs/resources").list();
      if (all == null)
         return names;
      Arrays.sort(all);
      for (String name : all)
      {
         if (type == null || type.equals(StubDir.readMap(resFile(name)).get("TYPE")))
            names.add(name);
      }
      return names;
   }

   /** Starts the resource on node, or with a null node where it ran last, else on the first
    *  node whose stack runs. */
   public static synchronized void start(String name, String node)
      throws IOException, CrsStubException
   {
      Map<String, String> attrs = attributes(name);
      if (ONLINE.equals(attrs.get("STATE")))
         throw new CrsStubException("resource " + name + " is already running on " + attrs.get("NODE"));
      if (node == null && attrs.get("NODE") != null && stack(attrs.get("NODE")) != null)
         node = attrs.get("NODE");
      node = node == null ? otherNode(null) : node;
      if (node == null || stack(node) == null)
         throw new CrsStubException("no running cluster stack to start " + name + " on");
      setState(name, ONLINE, node);
   }

   public static synchronized void stop(String name) throws IOException, CrsStubException
   {
      Map<String, String> attrs = attributes(name);
      if (!ONLINE.equals(attrs.get("STATE")))
         throw new CrsStubException("resource " + name + " is not running");
      setState(name, OFFLINE, attrs.get("NODE"));
   }

   /**
    * Moves a running resource from the node it runs on (which must be from, where from is
    * given) to node to, or with a null to, to another node whose stack runs. The running
    * resources with a hard start dependency on it go along with force, else they forbid it.
    */
   public static synchronized void relocate(String name, String from, String to, boolean force)
      throws IOException, CrsStubException
   {
      Map<String, String> attrs = attributes(name);
      String current = attrs.get("NODE");
      if (!ONLINE.equals(attrs.get("STATE")))
         throw new CrsStubException("resource " + name + " is not running");
      if (from != null && !from.equalsIgnoreCase(current))
         throw new CrsStubException("resource " + name + " does not run on " + from);
      to = to == null ? otherNode(current) : to;
      if (to == null || stack(to) == null)
         throw new CrsStubException("no node to relocate " + name + " to");
      List<String> dependents = new ArrayList<String>();
      for (String other : resources(null))
      {
         Map<String, String> otherAttrs = attributes(other);
         if (ONLINE.equals(otherAttrs.get("STATE"))
            && (" " + otherAttrs.get("START_DEPENDENCIES")).contains(" hard(" + name + ")"))
            dependents.add(other);
      }
      if (!force && !dependents.isEmpty())
         throw new CrsStubException("resources depend on " + name + " and run: " + dependents);
      dependents.add(name);
      for (String moved : dependents)
         setState(moved, ONLINE, to);
   }

   private static void setState(String name, String state, String node)
      throws IOException, CrsStubException
   {
      Map<String, String> attrs = attributes(name);
      attrs.put("TARGET", state);
      attrs.put("STATE", state);
      if (node != null)
         attrs.put("NODE", Nodes.isLocal(node) ? Nodes.localName() : node);
      StubDir.writeMap(resFile(name), attrs);
   }

   /** The first node, other than not, whose stack runs. */
   private static String otherNode(String not) throws IOException
   {
      for (String node : Nodes.names())
      {
         if (!node.equalsIgnoreCase(not == null ? "" : not) && stack(node) != null)
            return node;
      }
      return null;
   }
}
