package oracle.ops.mgmt.operation;

/** A step of work done on the cluster; a LocalCommand runs it here. */
public abstract class Operation
{
   public abstract OperationResult run();
}
