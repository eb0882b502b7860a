package demo.jsapi;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import demo.jsapi.robot2.Robot;
import demo.jsapi.robot2.SendToRobot;
import demo.jsapi.robot2.Synthesis;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs the program as Robot.main joins it, speaking into the virtual microphone (stubs/microphone.sh),
 * with listeners standing for Festival and the robot. The tests are kept out of package
 * demo.jsapi.robot2 so that the grammars are found in the main classes.
 */
public class RobotTest {

	private static ByteArrayOutputStream out = new ByteArrayOutputStream();
	private static StringBuffer festival;
	private static StringBuffer robot;
	//the last line of the sample sentences, printed just before the program listens
	private static final String LISTENING = " ============================\n";

	@BeforeClass
	public static void startRobot() throws Exception {
		festival = listen(1314);
		robot = listen(4444);
		System.setOut(new PrintStream(out, true));
		Thread program = new Thread(() -> {
			try {
				Robot.main(new String[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		program.setDaemon(true);
		program.start();
		await(() -> out.toString().endsWith(LISTENING));
	}

	@Test
	public void confirmedCommandIsAnnounced() throws Exception {
		say("go forward", festival, "(SayText \"You said: go forward. Do you confirm?\")");
		say("yes", robot, "go forward\n");
		assertThat(out.toString(), containsString("Temp result: go forward"));
		assertThat(out.toString(), containsString("Your final result is: go forward"));
		assertThat(festival.toString(), containsString("(SayText \"Your final result is: go forward.\")"));
	}

	@Test
	public void otherAnswerCancels() throws Exception {
		say("turn left", festival, "(SayText \"You said: turn left. Do you confirm?\")");
		say("no", festival, "(SayText \"Operation cancelled.\")");
		assertThat(out.toString(), containsString("Operation cancelled"));
		assertThat(robot.toString(), not(containsString("turn left")));
	}

	@Test(timeout = 120000)
	public void microphoneThatCannotStartEndsTheProgram() throws Exception {
		ProcessBuilder builder = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"-cp", System.getProperty("java.class.path"), Robot.class.getName());
		builder.environment().put("PULSE_SOURCE", "nothing");
		Process program = builder.start();
		String printed = new Scanner(program.getInputStream()).useDelimiter("\\A").next();
		assertEquals(0, program.waitFor());
		assertThat(printed, containsString("Impossible to connect to the Festival server!"));
		assertThat(printed, containsString("Impossible to connect the server"));
		assertThat(printed, containsString("Can't start the microphone"));
		assertThat(printed, containsString("Goodbye."));
	}

	@Test
	public void sendsWithoutServerOrTextAreDropped() throws Exception {
		new Synthesis().send("(SayText \"lost\")");
		new SendToRobot().send("lost");
		StringBuffer received = listen(4444);
		SendToRobot sendToRobot = new SendToRobot();
		sendToRobot.send("");
		sendToRobot.send("stop");
		await(() -> received.toString().contains("stop"));
		assertEquals("stop\n", received.toString());
	}

	//speaks the text, which the microphone keeps until the program listens, then waits for what the listener must get
	private static void say(String text, StringBuffer listener, String expected) throws Exception {
		assertEquals(0, new ProcessBuilder("stubs/microphone.sh", "say", text).inheritIO().start().waitFor());
		await(() -> listener.toString().contains(expected));
	}

	//waits at most two minutes
	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		assertTrue(out.toString(), done.getAsBoolean());
	}

	//takes one connection, keeps what it sends, and listens no more
	private static StringBuffer listen(int port) throws IOException {
		ServerSocket server = new ServerSocket(port);
		StringBuffer received = new StringBuffer();
		new Thread(() -> {
			try (Socket socket = server.accept()) {
				server.close();
				InputStream in = socket.getInputStream();
				for (int c = in.read(); c != -1; c = in.read()) {
					received.append((char) c);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}).start();
		return received;
	}
}
