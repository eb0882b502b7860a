// Stand-in for the Java Speech API 1.0 class of the same name, which no registry serves.
package javax.speech.recognition;

public class RuleParse {
}
