/*
 * Loads the SVG paths of one drawing in the background and then opens a drawing screen.
 * startLoading runs LoadSvgTask in three steps. onPreExecute shows a progress dialog and empties
 * DrawConstants.svgPaths and pathCounts on the UI thread. doInBackground counts the files in the
 * drawing's folder and has loadSvgPaths parse 1.svg through N.svg. onPostExecute resets DrawState
 * and starts the simple or paper draw activity. Results travel only through the static lists,
 * which the draw activity reads after the task ends.
 */
package draw.flowers.drawstp.commondaflowers;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import draw.flowers.drawstp.activitiesflowers.FlowersPaperDrawActivity;
import draw.flowers.drawstp.activitiesflowers.FlowersSimpleDrawActivity;
import draw.flowers.drawstp.adapters.SubCategoryAdapter.CategoryItem;
import draw.flowers.drawstp.drawdflowers.DrawState;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class SvgLoader {
    public static ArrayList<CategoryItem> currentImages = new ArrayList<>();
    private static ProgressDialog loadingDialog;

    /**
     * Reads files 1.svg through pathCount.svg from secondaryFile/subtitle/imageName/imageId, where
     * imageId is both the index into currentImages and the last folder name. Every path element's
     * d attribute is appended to svgPaths in document order. Each file adds its path count to
     * pathCounts, so the counts split svgPaths into steps: 1.svg with 3 paths and 2.svg with 2
     * give five strings and counts [3, 2].
     */
    public static void loadSvgPaths(final int imageId, final int pathCount) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            for (int i=1;i<=pathCount;i++) {
                try {
                    final String filePath = AppUtils.secondaryFile.getAbsolutePath()
                            + "/" + currentImages.get(imageId).getSubtitle()
                            + "/" + currentImages.get(imageId).getImageName()
                            + "/" + imageId
                            + "/" + i + ".svg";
                    final File svgFile = new File(String.valueOf(Uri.parse(filePath)));
                    NodeList list;
                    try (FileReader reader = new FileReader(svgFile)) {
                        final XPath xPath = XPathFactory.newInstance().newXPath();
                        final InputSource source = new InputSource(reader);
                        // Selects the d attribute of every path element anywhere in the file,
                        // including those inside nested groups.
                        final XPathExpression pathExpr = xPath.compile("//path/@d");
                        list = (NodeList) pathExpr.evaluate(builder.parse(source), XPathConstants.NODESET);
                        for (int idx = 0; idx < list.getLength(); idx++) {
                            DrawConstants.svgPaths.add(list.item(idx).getNodeValue());
                        }
                        DrawConstants.pathCounts.add(list.getLength());
                        Log.i("list_files", "" + DrawConstants.pathCounts.size());
                        // A file with no path still counts, as 0, and has no first path to log.
                        if (list.getLength() > 0) {
                            Log.i("imagePath", "" + list.getLength() + "<<<<<<<<<<<<>>>>>>>>>>" + list.item(0).getNodeValue());
                        }
                    }
                } catch (final IOException | XPathExpressionException | SAXException e) {
                    e.printStackTrace();
                    Log.i("imagePath", "error_svg_path");
                }
            }
        } catch (final ParserConfigurationException e) {
            e.printStackTrace();
            Log.i("imagePath", "error_svg_path");
        }
    }

    /**
     * The task is started from the calling thread, which AsyncTask needs to be the main thread.
     * The context must be able to show a dialog and start activities.
     */
    @SuppressLint("StaticFieldLeak")
    public static void startLoading(final Context context, final int position,
                                    final ArrayList<CategoryItem> images,
                                    final boolean useSimpleDraw) {
        new LoadSvgTask(images, position,context, useSimpleDraw).execute();
    }

    /**
     * Carries the image list, chosen position, context and draw mode from startLoading to the
     * three steps of the task.
     */
    static class LoadSvgTask extends AsyncTask<Void, Void, Void> {
        private ArrayList<CategoryItem> images;
        int position;
        Context context;
        boolean useSimpleDraw;

        private LoadSvgTask(final ArrayList<CategoryItem> images, final int position, final Context context,
                            final boolean useSimpleDraw) {
            this.images = images;
            this.position = position;
            this.context = context;
            this.useSimpleDraw = useSimpleDraw;
        }

        @Override
        public Void doInBackground(Void... voids) {
            // currentImages is set before loadSvgPaths runs, because that method looks up the
            // folder names through it.
            currentImages = this.images;
            final String filePath = AppUtils.secondaryFile.getAbsolutePath()
                    + "/" + currentImages.get(position).getSubtitle()
                    + "/" + currentImages.get(position).getImageName()
                    + "/" + position;
            final File assetsDir = new File(String.valueOf(Uri.parse(filePath)));
            // If the folder is missing, no paths are loaded, yet onPostExecute still opens the
            // draw screen with empty lists.
            if (assetsDir.exists()) {
                final File[] files = assetsDir.listFiles();
                // The count includes every entry in the folder while files are read by number, so
                // the folder is expected to hold exactly 1.svg through N.svg.
                loadSvgPaths(position, files.length);
                Log.i("list_files", "" + files.length);
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismisses the static dialog, which is the one shown by the most recent onPreExecute.
            loadingDialog.dismiss();
            AppUtils.playSound(context);
            // Clears the previous bitmap and offsets and records the chosen index before the draw
            // screen starts.
            DrawState.bitmap = null;
            DrawState.offsetX = 0;
            DrawState.offsetY = 0;
            DrawState.selectedIndex = position;
            final Intent drawIntent;
            if (useSimpleDraw) {
                drawIntent = new Intent(context, FlowersSimpleDrawActivity.class);
            } else {
                drawIntent = new Intent(context, FlowersPaperDrawActivity.class);
            }
            // The id is sent as a string. The thumbnail extra points at
            // thumb/imageName/position.png under secondaryFile.
            drawIntent.putExtra("image_id", "" + position);
            drawIntent.putExtra("data", images.get(position).getFolder());
            drawIntent.putExtra("data_final_img", String.valueOf(Uri.parse( AppUtils.secondaryFile.getAbsolutePath()
                    + "/thumb/" + images.get(position).getImageName()
                    + "/" + position + ".png" )));
            context.startActivity(drawIntent);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loadingDialog = new ProgressDialog(context);
            loadingDialog.setMessage("Loading resources please wait...");
            loadingDialog.setCancelable(false);
            loadingDialog.show();
            // Empties both buffers before the background step appends to them, so paths from an
            // earlier drawing do not carry over.
            DrawConstants.pathCounts = new ArrayList<>();
            DrawConstants.svgPaths.clear();
            DrawConstants.pathCounts.clear();
        }
    }
}
