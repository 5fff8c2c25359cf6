/*
 * Receives an icon reply, writes its bytes to a file and reports the outcome to a waiting thread
 * through a shared flag and latch. onResponse decodes the buffer into an IconResponse and writes
 * the data only when the status code is 0. onError and every failure in onResponse set the flag to
 * false. Both methods count the latch down once, so a thread awaiting it can read the flag
 * afterwards.
 */
package unnamed;

import org.apache.thrift.TException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public class IconResponseListener implements ResponseCallback<ByteBuffer>
{
    private static final org.slf4j.Logger log;

    private final CountDownLatch latch;

    private final AtomicBoolean success;

    private final File file;

    static
    {
        log = org.slf4j.LoggerFactory.getLogger(IconResponseListener.class.getSimpleName());
    }

    public IconResponseListener(final File pFile, final CountDownLatch pLatch, final AtomicBoolean pFlag)
    {
        file = pFile;
        latch = pLatch;
        success = pFlag;
    }

    @Override
    public void onResponse(ByteBuffer pByteBuffer)
    {
        BufferedOutputStream bos = null;

        try
        {
            final IconResponse res = new IconResponse();
            ThriftSerializer.serialize(pByteBuffer.array(), res);
            if (res.getStatus().getCode() == 0)
            {
                //response tuple indicates success
                //write the icon data to the file
                bos = new BufferedOutputStream(new FileOutputStream(file));
                bos.write(res.getData());
                bos.flush();

                success.set(true);

                // The file name serves as the expected hash. The flag is set to true first and
                // cleared again when the written data does not match that hash.
                final String hash = file.getName();
                if (!IconHashes.matches(res.getData(), hash))
                {
                    log.warn("Error receiving icon {}. Expected hash {} and actual hash {} differ!",
                            file, hash, IconHashes.hashOf(file));
                    success.set(false);
                }
            }
            else
            {
                //set false
                success.set(false);
            }
        }
        catch (TException te)
        {
            log.error("Error receiving icon " + file + ":" + te.getMessage(), te);
            success.set(false);
        }
        catch (IOException ie)
        {
            log.error("Error receiving icon " + file + ":" + ie.getMessage(), ie);
            success.set(false);
        }
        finally
        {
            if (bos != null)
            {
                try
                {
                    bos.close();
                }
                catch (IOException ie)
                {
                    //the icon file may be incomplete
                    log.error("Error receiving icon " + file + ":" + ie.getMessage(), ie);
                    // A failed close overrides the success set above.
                    success.set(false);
                }
            }
            // Counting down in finally releases the waiter on every path, including exceptions
            // that are not caught here.
            latch.countDown();
        }
    }

    @Override
    public void onError(AppException pCause)
    {
        success.set(false);
        latch.countDown();
        log.error("Error receiving icon " + file + ":" + pCause.getMessage(), pCause);
    }
}
