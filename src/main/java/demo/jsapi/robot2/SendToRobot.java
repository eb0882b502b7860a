/*
 * Opens a TCP client socket to local port 4444 at construction and writes each confirmed command
 * to it as one text line. A failed connect is only printed, leaving socket null. After that, send
 * and closeConnection do nothing.
 */
package demo.jsapi.robot2;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.SocketException;

//this class implements the socket in the robot side
public class SendToRobot {

	private String HostIP = "127.0.0.1";
	private int HostPort = 4444;

	private Socket socket;
	
	public SendToRobot() throws IOException {
		startConnection();
	}
	
	private void startConnection() {
		// A connection failure does not throw, so construction always completes.
		if (!openConnection()) {
			System.out.println("Impossible to connect the server");
		}
	}

	public boolean openConnection() {
		try {
			socket = new Socket(HostIP, HostPort);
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

	public void send(String toBeSent) throws IOException {
		// Empty strings are skipped, as are all sends when no socket was opened.
		if (!"".equals(toBeSent) && socket != null && socket.isConnected()) {
			try {
				// Autoflush is on, so println flushes the line immediately.
				PrintWriter out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())), true);
				out.println(toBeSent);
			} catch (SocketException se) {
				System.out.println(se.getMessage());
			}	
		} else {
			return;
		}
	}
}
