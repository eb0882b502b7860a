/*
 * Entry point. It only constructs a Recognition, whose constructor runs the whole recognition
 * loop.
 */
package demo.jsapi.robot2;

import edu.cmu.sphinx.util.props.PropertyException;

import java.io.IOException;

import javax.speech.recognition.GrammarException;

public class Robot {
	
	public Robot() {
		
	}
	
	public static void main(String[] args) throws GrammarException, IOException, PropertyException, InstantiationException {
		new Recognition();
		
	}
	
}
