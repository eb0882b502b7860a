/*
 * Drives a voice command loop for a robot. The constructor builds the recognizer, grammar manager
 * and microphone from an XML configuration, opens the speech and robot connections, and then calls
 * execute, which loops while recording works. Each turn loads the "robot2" grammar and recognizes
 * one utterance. A low score first speaks the text back and waits for a yes from the "valid"
 * grammar. Accepted text is printed, spoken and sent to the robot. loadAndRecognize overwrites the
 * shared result and resultText fields on every call, which is why finalText holds the first
 * utterance.
 */
package demo.jsapi.robot2;

import edu.cmu.sphinx.frontend.util.Microphone;
import edu.cmu.sphinx.jsapi.JSGFGrammar;
import edu.cmu.sphinx.recognizer.Recognizer;
import edu.cmu.sphinx.result.Result;
import edu.cmu.sphinx.util.props.ConfigurationManager;
import edu.cmu.sphinx.util.props.PropertyException;

import java.io.IOException;
import java.net.URL;
import java.util.Date;

import javax.speech.recognition.GrammarException;
import javax.speech.recognition.RuleGrammar;
import javax.speech.recognition.RuleParse;

public class Recognition {
	
	//instances
	private Recognizer recognizer;
	private JSGFGrammar jsgfGrammarManager; 
	private Microphone microphone;
	private Result result;
	private String resultText;
	private String finalText = "";
	private float  resultScore = 0;
	private boolean resultStatus = false;
	private Synthesis synthesis;
	private SendToRobot sendToRobot;
	/**
	 * Acoustic scores are negative; a score above this value is accepted without confirmation.
	 */
	private float threshold = - 300000;
		
	public Recognition() throws IOException, PropertyException, InstantiationException, GrammarException {
		// The resource is resolved relative to the Robot class's package.
		URL url = Robot.class.getResource("robot2.config.xml");
		ConfigurationManager cm = new ConfigurationManager(url);
		recognizer =  (Recognizer) cm.lookup("recognizer");
		jsgfGrammarManager =  (JSGFGrammar) cm.lookup("jsgfGrammar");
		microphone =  (Microphone) cm.lookup("microphone");
		synthesis = new Synthesis();
		sendToRobot = new SendToRobot();
		// While the microphone records, execute loops forever, so this constructor does not return
		// normally.
		execute();
	}
	
	public void execute() throws IOException, GrammarException {
		System.out.println("Speech Platform for Robots 1.0\n");
		System.out.print( " Loading recognizer ...");
		// The recognizer must be allocated before recognize is called.
		recognizer.allocate();			
		System.out.println(" Ready");		
		if(microphone.startRecording()){
			while (true){
				// Clear the previous turn's state so a stale score or text cannot leak into this
				// turn.
				result = null;
				resultText = "";
				finalText = "";
				resultScore = 0;
				//load def grammar and recognize
				loadAndRecognize("robot2");
				//verify status
				if (resultText != null && result.getBestFinalToken() != null) {
					// For example, -250000 passes checkScore and is announced at once, while
					// -400000 triggers confirmation.
					resultScore = result.getBestFinalToken().getScore();
					System.out.println (resultScore);
					resultStatus = true;
				} else {
					resultStatus = false;
				}
				if (resultStatus) {
					//keep the recognized text while the score is checked
				    finalText = resultText;
					if (!checkScore(resultScore)) {
						//say the recognized result
					    synthesis.send("(SayText \"You said: "+resultText+". Do you confirm?\")");
						//delay
						System.out.println("Start delay\n");
						delayMilli(3000);
						System.out.println("End delay\n");
						//ask for confirm
						System.out.println("Do you confirm?\n");
						// This overwrites result and resultText; the command to announce is still
						// in finalText.
						loadAndRecognize("valid");
						// Any answer other than "yes" cancels the command, and so does a missing
						// result.
						if (result != null && result.getBestFinalResultNoFiller().equalsIgnoreCase("yes")) {
							announceFinalResult(finalText);
						} else {
							System.out.println("Operation cancelled\n");
							synthesis.send("(SayText \"Operation cancelled.\")");
							System.out.println("Start delay\n");
							delayMilli(2000);
							System.out.println("End delay\n");
						}
					} else {
						announceFinalResult(finalText);
					}
				}
			}
		} else {
			System.out.println("Can't start the microphone");
			// On failure, both sockets are closed and the recognizer is released before the
			// process exits.
			synthesis.closeConnection();
			sendToRobot.closeConnection();
			System.out.print("\nDone. Cleaning up ...");
			recognizer.deallocate();
			System.out.println(" Goodbye.\n");
			System.exit(0);
		}
	}
	
	//load grammar file
	private void loadAndRecognize(String grammarName) throws IOException, GrammarException { 
		// The grammar must be loaded before sentences are dumped or recognition runs, because both
		// use the currently loaded grammar.
		jsgfGrammarManager.loadJSGF(grammarName);
		dumpSampleSentences(grammarName);
		recognizeAndReport(grammarName);
	}
	
	//recognize the best match accepted by the grammar
	private void recognizeAndReport(String grammarName) throws GrammarException {
		result = recognizer.recognize();
		resultText =  result.getBestFinalResultNoFiller();
		RuleGrammar ruleGrammar = jsgfGrammarManager.getRuleGrammar();
		// The parse only decides whether the temporary text is printed; resultText is kept even
		// when no rule matches.
		RuleParse ruleParse = ruleGrammar.parse(resultText, null);
		if (ruleParse != null) {
		    System.out.println("\nTemp result: " + resultText);
		}
	}
	
	private void dumpSampleSentences(String title) {
        System.out.println(" ====== " + title + " ======");
        System.out.println("Speak one of: \n");
        // Prints 200 random sentences generated from the grammar just loaded.
        jsgfGrammarManager.dumpRandomSentences(200);
        System.out.println(" ============================");
    }

	//true if the score is above the threshold, so no confirmation is needed
	private boolean checkScore(float acousticScore) {
		// The comparison is strict, so a score exactly equal to the threshold still asks for
		// confirmation.
		if (acousticScore > threshold) {
			return true;
		} else {
			return false;
		}
	}

	//send final result
	private void announceFinalResult(String finalResult) throws IOException {
		//send to the stdout
		System.out.println("Your final result is: "+finalResult+"\n");		
		//send to festival
		synthesis.send("(SayText \"Your final result is: "+finalResult+".\")");
		//send to the robot
		sendToRobot.send(finalResult);
		//delay
		System.out.println("Start delay\n");
		delayMilli(4000);
		System.out.println("End delay\n");
	}

	//busy-wait delay in ms
	private void delayMilli(long ms) {
		// The loop exits only once elapsed time is strictly greater than ms, for example after
		// 3001 ms for a 3000 ms request.
		long cTime = new Date().getTime();
		
		while(true) {
			long tTime = new Date().getTime();
			if (tTime - cTime > ms) break;
		}
		
	}

}
