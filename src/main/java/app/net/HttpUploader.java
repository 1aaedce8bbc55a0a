/*
 * Sends one stream as a single-file multipart/form-data POST over a plain socket to the URL given
 * at construction. upload builds the request head and the part header and sets Content-Length from
 * the byte count the caller passes. It then streams the body and reads the reply to its end before
 * closing the socket.
 */
package app.net;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;

public final class HttpUploader {
	/**
	 * Opens the part and forms the closing delimiter, so the uploaded bytes must not contain this
	 * sequence.
	 */
	private static String boundary = "B8dfoir819d3lzsfazl7owea90zr2485zjfk2s6nqor53e35";

	private URL url;
	
	public String fieldName = "file";

	
	/**
	 * A malformed URL leaves url null, and upload then returns without sending.
	 */
	public HttpUploader( String url ){
		try {
			this.url = new URL( url );
		}
		catch( MalformedURLException e ){}
	}
	
	
	/**
	 * Uploads the stream as a multipart form over a raw socket.
	 */
	public final void upload( String name, int length, InputStream input ) throws IOException {
		if( url == null ) return;

		StringBuffer headerBuffer = new StringBuffer();
		headerBuffer.append( "POST " ).append( url.getPath() ).append( " HTTP/1.1\r\n" );
		headerBuffer.append( "Content-Type: multipart/form-data; boundary=" ).append( boundary ).append( "\r\n" );
		headerBuffer.append( "Host: " ).append( url.getHost() );
		if( url.getPort() != -1 ) headerBuffer.append( ':' ).append( url.getPort() );
		headerBuffer.append( "\r\n" );
		headerBuffer.append( "Connection: close\r\n" );
		headerBuffer.append( "Cache-Control: no-cache\r\n" );
		headerBuffer.append( "Content-Length: " );
		
		StringBuffer midBuffer = new StringBuffer();
		midBuffer.append( "--" ).append( boundary ).append( "\r\n" );
		midBuffer.append( "Content-Disposition: form-data; name=\"" ).append( fieldName ).append( "\"; ").append( "filename=\"" ).append( name ).append( "\"\r\n" );
		midBuffer.append( "Content-Type: image/pjpeg" ).append( "\r\n\r\n" );
		
		String endString = "\r\n" + "--" + boundary + "--\r\n";

		// Content-Length covers the part header, the length file bytes and the closing boundary,
		// so length must equal what input yields.
		final long contentLength = (long) length + endString.getBytes ().length + midBuffer.toString ().getBytes ().length;
		headerBuffer.length ();
		midBuffer.length ();
		headerBuffer.append( contentLength ).append( "\r\n\r\n" );
		
		InetAddress inetAddress = InetAddress.getByName( url.getHost() );
		// Connects on the URL's port, or on 80 when none is given, with no TLS.
		Socket socket = new Socket( inetAddress, url.getPort() != -1 ? url.getPort() : 80 );

		try {
			socket.setSoTimeout( 60000 );
			PrintStream out = new PrintStream( new BufferedOutputStream( socket.getOutputStream() ) );
			out.print( headerBuffer );
			out.print( midBuffer );

			byte[] buffer = new byte[0x00010000 + 0x00000400];
			try {
				int read;
				while (( read=input.read( buffer )) > 0 ) out.write( buffer, 0, read );
			}
			finally {
				input.close();
			}

			out.print( endString );
			out.flush();
			// PrintStream swallows IOExceptions, so checkError is the only sign that writing
			// failed.
			if( out.checkError() ) throw new IOException( "Upload failed while writing the request" );

			// Drain the response
			BufferedReader responseReader = new BufferedReader( new InputStreamReader( socket.getInputStream() ));
			// Reads until the server closes the connection, as Connection: close requests, and the
			// 60-second timeout limits each wait.
			String responseLine; while (( responseLine=responseReader.readLine() ) != null ){}
		}
		finally {
			socket.close();
		}
	}
}
