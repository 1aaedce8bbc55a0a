/*
 * Waits for one incoming TCP connection on the connector's port and hands it to the owner's
 * listener, unless the connector has already connected or stopped listening. Every check and
 * update of the owner's serverThread and connected fields happens under the owner's lock, the same
 * lock cancelAll and cancelConnect take.
 */
package pka.android.tcp;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import pka.android.net.connect.ConnectionError;

final
class AcceptThread extends Thread
{
	final TcpConnector owner;
	
    /** The local server socket */
    final ServerSocket serverSocket = new ServerSocket(TcpConnector.CONNECT_PORT);
    
    public AcceptThread(TcpConnector owner) throws IOException
    {
    	this.owner = owner;
    	setName("tcpcon-accept");
    }
    
    public final void run()
    {
        final TcpConnector parent = owner;
        
        Socket socket=null; 
        
        String message="BEGIN AcceptThread"+this; 
        setName("AcceptThread");
        
        try
        {
        	// Blocks until a peer connects, or throws once cancelAll closes the server socket.
        	socket = serverSocket.accept();
        	synchronized (parent)
        	{
        		// A null serverThread means listening was cancelled, and connected means an
        		// outgoing attempt won; either way this socket is closed.
        		if (parent.serverThread!=null && !parent.connected)
        		{
        			parent.connected=true;
        			parent.serverThread=null;
        			// Closes any pending outgoing attempt so this socket is the only connection.
        			parent.cancelConnect();
        			parent.listener.onConnected(new SocketConnection(socket));
        		}
        		else
        		{
        			try
        			{
        				socket.close(); socket=null;
        			} catch (IOException redErr)
        			{
        			}
        		}
			}
        } 
        catch (IOException ce)
        {
            // accept() also fails when cancelAll() closed the socket; then
        	// serverThread is already null and nothing is reported
        	
        	synchronized (parent)
        	{
        		if (parent.serverThread!=null)
        		{
		        	parent.serverThread=null;
		        	parent.listener.reportFailure(
		        			ConnectionError.ACCEPT,ce.toString());
        		}			
        	}
        	return;
        }
        
        try
        {
        	// Only one connection is taken per thread, so the server socket is closed after
        	// accepting or rejecting it.
        	serverSocket.close();
        } 
        catch (IOException redErr)
        {
        }
    }
}
