package oracle.ops.mgmt.asm;

/** The names of the fields of an ASM instance's configuration, under its key in the OCR. */
public interface ASMLiterals
{
   String ORACLE_HOME = "ORACLE_HOME";
   String SPFILE = "SPFILE";
   String START_MODE = "START_MODE";
   String ENABLED = "ENABLED";
   String ENV = "ENV";
}
