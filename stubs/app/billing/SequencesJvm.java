// Stand-in for a Kotlin sequences facade part (the JVM one), the superclass of Sequences.
package app.billing;

public abstract class SequencesJvm {
}
