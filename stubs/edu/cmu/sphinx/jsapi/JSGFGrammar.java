/*
 * Stand-in for Sphinx-4's JSAPI-based grammar of the same name, which no registry serves. It hands
 * its work on to the served edu.cmu.sphinx.jsgf.JSGFGrammar named in the property "grammar".
 */
package edu.cmu.sphinx.jsapi;

import edu.cmu.sphinx.jsgf.JSGFGrammarException;
import edu.cmu.sphinx.jsgf.JSGFGrammarParseException;
import edu.cmu.sphinx.linguist.language.grammar.GrammarArc;
import edu.cmu.sphinx.linguist.language.grammar.GrammarNode;
import edu.cmu.sphinx.util.props.Configurable;
import edu.cmu.sphinx.util.props.PropertyException;
import edu.cmu.sphinx.util.props.PropertySheet;
import edu.cmu.sphinx.util.props.S4Component;

import java.io.IOException;

import javax.speech.recognition.GrammarException;
import javax.speech.recognition.RuleGrammar;
import javax.speech.recognition.RuleParse;

public class JSGFGrammar implements Configurable {

	@S4Component(type = edu.cmu.sphinx.jsgf.JSGFGrammar.class)
	public final static String PROP_GRAMMAR = "grammar";

	private edu.cmu.sphinx.jsgf.JSGFGrammar grammar;

	public void newProperties(PropertySheet ps) throws PropertyException {
		grammar = (edu.cmu.sphinx.jsgf.JSGFGrammar) ps.getComponent(PROP_GRAMMAR);
	}

	public void loadJSGF(String grammarName) throws IOException, GrammarException {
		try {
			grammar.loadJSGF(grammarName);
		} catch (JSGFGrammarException | JSGFGrammarParseException e) {
			throw new GrammarException(e.getMessage());
		}
	}

	public void dumpRandomSentences(int count) {
		grammar.dumpRandomSentences(count);
	}

	public RuleGrammar getRuleGrammar() {
		return (text, ruleName) -> accepts(grammar.getInitialNode(), text.split(" "), 0) ? new RuleParse() : null;
	}

	//true if the words from index i on lead from node to a final node
	private boolean accepts(GrammarNode node, String[] words, int i) {
		if (!node.isEmpty() && !node.getWord().isFiller()) {
			if (i == words.length || !node.getWord().getSpelling().equalsIgnoreCase(words[i])) {
				return false;
			}
			i++;
		}
		if (node.isFinalNode() && i == words.length) {
			return true;
		}
		for (GrammarArc arc : node.getSuccessors()) {
			if (accepts(arc.getGrammarNode(), words, i)) {
				return true;
			}
		}
		return false;
	}
}
