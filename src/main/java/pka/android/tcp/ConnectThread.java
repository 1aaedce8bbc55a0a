/*
 * Opens one outgoing TCP connection to the target and passes it to the listener if the attempt was
 * not cancelled and no other connection came first; otherwise the socket is closed. A failure is
 * reported only while the attempt is still registered. All owner state changes happen under the
 * owner's lock.
 */
package pka.android.tcp;

import android.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import pka.android.net.connect.ConnectionError;

final
class ConnectThread extends Thread
{
	private TcpConnector owner;
	
    private TcpTarget target;
    
    /**
     * Created up front so cancelConnect can close it and end a blocking connect().
     */
    final Socket socket=new Socket();
    
    public ConnectThread(TcpConnector owner, TcpTarget host)
    {
    	this.owner = owner;
    	this.target = host;
    	setName("tcpcon-connect");
    }

    public final void run()
    {
        final TcpConnector parent=owner;
        setName("ConnectThread");

        try
        {
        	socket.connect(new InetSocketAddress(target.host,target.port));
        	
        	synchronized (parent)
        	{
        		// A null connectThread means cancelConnect already ran.
        		if (parent.connectThread!=null && !parent.connected)
        		{
        			parent.connected=true;
        			parent.connectThread=null;
        			// Stops accepting and discovery, so no incoming connection can follow this
        			// one.
        			parent.cancelAll();
        			parent.listener.onConnected(new SocketConnection(socket));
        		}
        		else
        		{
        			String message="TCPConnector.onConnected(): ignored "+
        					" (already est="+parent.connected+")";
        			
        			try
        			{
        				socket.close();
        			} catch (IOException redErr)
        			{
        			}
        		}
			}
        } 
        catch (IOException e)
        {
            // Cannot connect to peer.
        		
        		Log.d("sphdeb","Connect: "+e);
        		
            try
            {
                // Releases the socket whether the attempt failed or was cancelled.
                socket.close();
            } catch (IOException redErr)
            {
            }

            synchronized (parent)
            {
            	// connectThread is null if the attempt was cancelled
            	if (parent.connectThread!=null)
            	{
                	parent.connectThread=null;
                    parent.listener.reportFailure(
                    	ConnectionError.CONNECT,e.toString());
            	}
            }
        }
    }
}
