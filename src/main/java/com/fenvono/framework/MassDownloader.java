/*
 * Downloads one file over HTTP on a background thread into the assets directory and reports a
 * status (100 on success, -1 on any exception) back to the GL view. doInBackground takes the base
 * URL and the file name, and download resolves that name against the base URL. It then streams the
 * body through a 32 KB per-instance buffer into a ".part" file and renames it into place. get
 * builds the request, with Range support that falls back to skipping bytes when the server answers
 * 200. mHttpGet_ holds the in-flight request so the copy loop can abort it when interrupted.
 */
package com.fenvono.framework;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

//-----------------------------------------------------
public class MassDownloader extends AsyncTask<String, Void, Integer>
{
	protected final static String LOG_TAG = "MassDownloader";
    /**
     * Size of the reusable read buffer, so each read copies at most 32768 bytes.
     */
    private final static int      CHUNK_SIZE = 32 * 1024;

    /**
     * Created once per task and reused by get; only the connection phase gets the 15000 ms limit.
     */
    private DefaultHttpClient mHttpClient_;
    /**
     * Request in flight: set by get, read by downloadStream to abort on interruption, and cleared
     * in downloadPart's finally.
     */
    private HttpGet           mHttpGet_;
    
    // file IO buffers
    byte[] mFileIOBuffer_ = new byte[CHUNK_SIZE];
    
	protected String 				fileName_;
	protected String 				fileWWW_;
	protected String 				mDataDir_;
	protected MassGLSurfaceView 	mGLView_;
	
	public MassDownloader( MassGLSurfaceView _mGLView )
	{
		mGLView_      = _mGLView;
		
		mHttpClient_ = new DefaultHttpClient();            // Http client
		HttpConnectionParams.setConnectionTimeout(mHttpClient_.getParams(), 15000 /* ms */);
		// Captured at construction from the static field, so a later change there does not affect
		// this task.
		mDataDir_ = MassAndroidActivity.assetsDirectory;
	}
	
    @Override
    protected Integer doInBackground( String... strings )
    {
    	// Expects at least two arguments: the base URL first, then the relative file name.
    	fileWWW_  = strings[0];
    	fileName_ = strings[1];
    	
    	try
    	{
			download( fileName_, fileName_ );
		}
    	catch( Exception e )
    	{
    		// Every failure, whether network, status or rename, collapses to -1 for the native
    		// side.
    		return -1;
		}	

        return 100;
    }
    
    @Override
    protected void onPostExecute( Integer _downloadResult )
    {
       	// Runs on the UI thread after doInBackground and forwards -1 or 100 unchanged.
       	mGLView_.nativeReceiveFileDownloadState( _downloadResult );
    }
    
    //----------------
    // Helpers
    //----------------
    private String normalizeUrl( String url ) throws MalformedURLException 
    {
        // Standard URL resolution: a relative name replaces the last path segment of the base
        // unless the base ends in "/", and an absolute URL overrides the base entirely.
        return new URL( new URL( fileWWW_ ), url).toString();
    }
    
    private InputStream get( String url, long offset, long expectedLength ) throws ClientProtocolException, IOException, Exception {
        String normalizedUrl = normalizeUrl( url );
        MassAndroidActivity.MASS_LOG( "Get " + normalizedUrl );
        mHttpGet_ = new HttpGet(normalizedUrl);
        int expectedStatusCode = HttpStatus.SC_OK;

        // A Range header is sent only for a positive offset, e.g. offset 1000 and length 5000 give
        // "bytes=1000-4999", and length -1 gives the open-ended "bytes=1000-".
        if (offset > 0) 
        {
            String range = "bytes=" + offset + "-";
            if (expectedLength >= 0) 
            {
                range += (expectedLength - 1);
            }
            MassAndroidActivity.MASS_LOG( "requesting byte range " + range );
            mHttpGet_.addHeader( "Range", range );
            expectedStatusCode = HttpStatus.SC_PARTIAL_CONTENT;
        }

        HttpResponse response = mHttpClient_.execute(mHttpGet_);
        long bytesToSkip = 0;

        int statusCode = response.getStatusLine().getStatusCode();

        if (statusCode != expectedStatusCode) 
        {
            // A server that ignores Range sends the whole body with 200, so the first offset bytes
            // are skipped to line up with the resume point.
            if (statusCode == HttpStatus.SC_OK &&
                expectedStatusCode == HttpStatus.SC_PARTIAL_CONTENT) 
            {
                MassAndroidActivity.MASS_LOG( "Byte range request ignored" );
                bytesToSkip = offset;
            } 
            else 
            {
                throw new IOException("Unexpected Http status code " +
                                      statusCode + " expected " + expectedStatusCode);
            }
        }

        HttpEntity entity = response.getEntity();
        // Returned open; downloadPart closes it in its finally block.
        InputStream is = entity.getContent();
        if (bytesToSkip > 0) 
        {
            is.skip(bytesToSkip);
        }
        return is;
    }
    
    private File download( String url, String fileName ) throws ClientProtocolException, IOException, Exception
    {
        File realFile = new File( mDataDir_, fileName  );
        // Written to a ".part" file that replaces the real one only once complete, so a failed
        // download keeps the existing copy; offset 0 and length -1 send no Range header and
        // expect 200.
        File partFile = new File( mDataDir_, fileName + ".part" );
        // False makes openOutput truncate any leftover .part file instead of appending to it.
        final boolean oktoresume = false;
        FileOutputStream os = openOutput( fileName + ".part", oktoresume);
        try 
        {
            downloadPart(url, os, 0, -1, null);
        } 
        catch( Exception e )
        {
            // Closed before deleting so the handle is released, then rethrown so doInBackground
            // reports -1.
            os.close();
            partFile.delete();
            throw e;
        }
        os.close();
        // A false result becomes an IOException and leaves the completed .part file on disk.
        if (!partFile.renameTo(realFile))
        {
            throw new IOException("Cannot replace " + realFile);
        }
        return realFile;
    }
    
    private void downloadPart(String url, FileOutputStream os,
                              long startOffset, long expectedLength,
                              MessageDigest digest)
        throws ClientProtocolException, IOException, Exception {
        final boolean hasLength = expectedLength >= 0;
        // Preconditions: the offset is non-negative and, when a length is known, not past it.
        if (startOffset < 0) 
        {
            throw new IllegalArgumentException("Negative startOffset:" + startOffset);
        }
        if (hasLength && startOffset > expectedLength) 
        {
            throw new IllegalArgumentException("startOffset > expectedLength"
                                               + startOffset + " " + expectedLength);
        }
        InputStream is = get( url, startOffset, expectedLength );

     	try 
        {
            long read = downloadStream(is, os, digest);
            if (hasLength) 
            {
                // Counts only the remaining bytes, e.g. length 5000 from offset 1000 expects 4000;
                // a mismatch is logged and the method still returns normally.
                long expected = expectedLength-startOffset;
                if (expected != read) 
                {
                    MassAndroidActivity.MASS_LOG( "Bad file transfer from server: " + url + " Expected " + expected + " Received " + read );
                    // TODO handle this case of bad transfer
                }
            }
        } 
        finally 
        {
            // Runs on success and on failure alike, so no stream or request reference outlives
            // this call.
            is.close();
            mHttpGet_ = null;
        }

     	MassAndroidActivity.MASS_LOG( "downloadPart 7" );

        return;
    }
    
    private FileOutputStream openOutput(String fileName, boolean ok2resume) throws FileNotFoundException 
    {
        File realFile = new File( mDataDir_, fileName  );
        File realDir = realFile.getParentFile();
        // The file name may include subdirectories, so the parent is created before the stream is
        // opened.
        if (!realDir.exists()) 
        {
            realDir.mkdirs();
        }

        // The append flag decides between resuming (true) and truncating (false).
        return new FileOutputStream(realFile, ok2resume);
    }
    
    private long downloadStream(InputStream is, FileOutputStream os, MessageDigest digest)
    throws IOException {
		long totsize=0;
		while (true) {
			// Check if the current thread (or thread group) has been
			// interrupted.
			// If it has, operation was canceled: exit.
			if (Thread.interrupted()) {
				MassAndroidActivity.MASS_LOG( "downloader thread interrupted.");
				// Thread.interrupted has already cleared the flag; abort stops the request, and
				// the partial byte count is returned.
				mHttpGet_.abort();
				break;
			}

			int len = is.read(mFileIOBuffer_);
			if (len < 0) {
				break;
			}

			totsize += len;
			// Only len bytes are written, because the reused buffer can still hold older data past
			// len.
			os.write(mFileIOBuffer_, 0, len);
		}
		return totsize;
	}
}
//-----------------------------------------------------
