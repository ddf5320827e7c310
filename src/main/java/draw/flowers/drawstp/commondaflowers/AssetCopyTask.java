/*
 * Copies a named zip asset out of the APK into the app's files directory and extracts every entry
 * there, setting the password only when the archive is encrypted. It runs as an AsyncTask, so the
 * order is fixed. onPreExecute shows a progress dialog that cannot be cancelled, doInBackground
 * does the copy and extraction off the main thread, and onPostExecute closes the dialog and
 * notifies the CopyListener. Failures are only printed, so the listener is called whether
 * extraction succeeded or not.
 */
package draw.flowers.drawstp.commondaflowers;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.util.Log;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetCopyTask extends AsyncTask<Void, Void, Void>{
    private Context context;

    private String assetName;
    private String password;

    private CopyListener listener;
    private ProgressDialog progressDialog;



    /**
     * Only stores its arguments; nothing runs until execute is called.
     */
    public AssetCopyTask(Context context, String assetName, String password, CopyListener listener) {
        this.context = context;
        this.assetName = assetName;
        this.password = password;
        this.listener = listener;
    }

    /**
     * Copies in 1024-byte chunks to filesDir/fileName; returns null on IOException.
     */
    private File writeStreamToFile(InputStream input,String fileName) {
        File file = null;
        try {

            // The copy goes directly under filesDir and overwrites any file with the same name.
            file = new File(context.getFilesDir()+"/"+fileName);
            OutputStream out = new FileOutputStream(file);

            byte buf[]=new byte[1024];
            int len;
            // read returns -1 at the end of the stream, which stops the loop.
            while((len=input.read(buf))>0) {
                out.write(buf,0,len);
            }
            out.close();
            input.close();
        }
        catch (IOException e) {
            e.printStackTrace();
            file = null;
        }
        return file;
    }

    /**
     * doInBackground passes the asset name as fileName, so the archive copy keeps the asset's name
     * in filesDir. The copy is left in place after extraction.
     */
    private void extractArchive(String assetPath,String password,String fileName) {
        AssetManager assetManager = context.getAssets();
        try {
            File arch = writeStreamToFile(assetManager.open(assetPath),fileName);
            try {
                ZipFile zipArchive = new ZipFile(arch);
                if (zipArchive.isEncrypted()) {
                    zipArchive.setPassword(password);
                }
                // Entries are written next to the copied archive, in the same files directory.
                zipArchive.extractAll(context.getFilesDir()+"/");

            } catch (ZipException e) {
                e.printStackTrace();
            }

        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Runs on a worker thread, between onPreExecute and onPostExecute.
        extractArchive(assetName, password,assetName);
        Log.e("file_name", "doInBackground: "+assetName );
        Log.e("file_name", "doInBackground: "+password );
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // The dialog exists only after onPreExecute has run, which AsyncTask guarantees happens
        // first.
        progressDialog.dismiss();
        listener.onCopyFinished();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog      = new ProgressDialog(context);
        progressDialog.setMessage("Loading assets please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Called on the main thread once doInBackground has returned.
     */
    public interface CopyListener {
        void onCopyFinished();
    }
}
