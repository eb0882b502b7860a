// Stand-in for the Java Speech API 1.0 interface of the same name, which no registry serves.
package javax.speech.recognition;

public interface RuleGrammar {

	//null when the text is not a sentence of the grammar
	RuleParse parse(String text, String ruleName) throws GrammarException;
}
