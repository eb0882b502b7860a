/*
 * Opens a TCP socket to the Festival server on local port 1314 and writes raw command strings,
 * such as the (SayText "...") forms Recognition builds, without appending a newline. A failed
 * connect is only printed, leaving socket null. After that, send and closeConnection do nothing.
 */
package demo.jsapi.robot2;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;

//this class implements the connection to the festival tts module		
public class Synthesis {
	
	private String festivalHostIP = "127.0.0.1";
	private int festivalHostPort = 1314;
	
	private Socket socket;
	
	public Synthesis() throws IOException {
		startConnection();
	}
	
	private void startConnection() {
		if (!openConnection()) {
			// The warning shows the host and port that were tried.
			System.out.println("Impossible to connect to the Festival server!\n" 
					+"The program will not be able to work properly!\n"
					+"IP = "+ festivalHostIP + "\n"
					+"Port = "+ festivalHostPort); 
		}
	}

	public boolean openConnection() {
		try {
			socket = new Socket(festivalHostIP, festivalHostPort);
			return true;
		} catch (Exception fe){
			System.out.println(fe.getMessage());
			return false;
		}	
	}
	
	public void closeConnection() throws IOException {
		if (socket != null && socket.isConnected()) {
			socket.close();
		} else {
			return;
		}
	}

	public void send(String cmd) throws IOException {
		// Empty commands are skipped, as are all sends when no socket was opened.
		if (!"".equals(cmd) && socket != null && socket.isConnected()) {
			try {
				DataOutputStream out = new DataOutputStream(socket.getOutputStream());
				// writeBytes keeps only the low byte of each character, so the command goes out as
				// one byte per character.
				out.writeBytes(cmd);
			} catch (SocketException se) {
				System.out.println(se.getMessage());
			}
		} else {
			return;
		}
	}

}
