/*
 * Previews the photos whose paths arrive in the "data" extra and, on Done, turns each one into a
 * square slide file in AppPaths.tempPhotosDir, then opens MovieActivity. Two checkboxes behave as
 * a pair that sets cropToFit. The preview adapter reads that flag on every getView, so
 * invalidating the adapter redraws the thumbnails in the new mode. processImages empties the temp
 * folder on the UI thread, decodes and saves the slides on a background thread, and then dismisses
 * the dialog, starts MovieActivity, finishes and calls showAd. loadNativeAd starts in onCreate.
 * Its error callback sets up and requests the interstitial that showAd falls back to.
 */
package ncis.noone;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.os.AsyncTaskCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.facebook.ads.f;
import com.facebook.ads.g;
import com.google.android.gms.ads.a_2;
import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.h;
import com.google.android.gms.ads.i;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Locale;

public class ArrangePhotosActivity extends Activity {
    /**
     * When true, centerCrop() is used for both the preview and the saved slides; when false,
     * centerInside() is used. checkBox2 sets this to true and checkBox1 to false.
     */
    boolean cropToFit = true;
    /**
     * Created in onPreExecute and dismissed in onPostExecute of the same task.
     */
    private ProgressDialog progressDialog;
    /**
     * Shared between the background loop and saveSlide. Each pass assigns it just before calling
     * saveSlide, which reads it.
     */
    private Bitmap currentBitmap;
    private ArrayList<String> imagePaths = new ArrayList<String>();
    /**
     * Set in onCreate from the display metrics. Only the width is used, so slides are
     * screenWidth-by-screenWidth squares, for example 1080×1080 on a screen 1080 pixels wide.
     */
    private static int screenWidth;
    private static int screenHeight;
    private h interstitialAd;
    f nativeAd;

    /**
     * Writes currentBitmap as a JPEG at quality 100. The counter is zero-padded to five digits, so
     * counter 3 gives slide_00003.jpg, and name order matches number order up to 99999. Errors are
     * printed and not rethrown.
     */
    private void saveSlide(int counter) {
        try {
            FileOutputStream out = new FileOutputStream(new File(AppPaths.tempPhotosDir, "slide_" + String.format(Locale.US, "%05d", counter) + ".jpg"));
            try {
                currentBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // In the finally block, so the stream closes even when compress throws. An
                // exception from close itself reaches the outer catch.
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void processImages() {
        AsyncTaskCompat.executeParallel(new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                // Slides are numbered from 1 in list order, so photo i becomes slide i+1. A photo
                // that fails to load is skipped, and its number is not reused.
                for (int i = 0; i < imagePaths.size(); i++) {
                    try {
                        if (cropToFit) {
                            // centerCrop fills the whole square and cuts off the overflowing
                            // edges. get() decodes synchronously, which Picasso allows only off
                            // the main thread, as this loop is.
                            currentBitmap = Picasso.with(ArrangePhotosActivity.this).load("file://" + imagePaths.get(i)).resize(screenWidth, screenWidth).centerCrop().get();
                            saveSlide(i + 1);
                        } else {
                            // centerInside scales the whole photo to fit inside the square without
                            // cropping.
                            currentBitmap = Picasso.with(ArrangePhotosActivity.this).load("file://" + imagePaths.get(i)).resize(screenWidth, screenWidth).centerInside().get();
                            saveSlide(i + 1);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Returns true regardless of per-photo failures, and onPostExecute ignores the
                // value.
                return true;
            }

            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // Runs only after every slide is written, so MovieActivity finds the full set.
                // finish() drops this screen from the back stack.
                Intent intent = new Intent(ArrangePhotosActivity.this, MovieActivity.class);
                startActivity(intent);
                finish();

                showAd();
            }

            @Override
            protected void onPreExecute() {
                progressDialog = new ProgressDialog(ArrangePhotosActivity.this);
                progressDialog.setMessage("Please wait...");
                progressDialog.show();

                // Runs on the UI thread before the loop starts. It deletes leftover slides so an
                // earlier, longer run can't add extra files, or creates the folder if it is
                // missing. mkdir creates only the last path level.
                File dir = new File(AppPaths.tempPhotosDir);
                if (dir.exists()) {
                    File[] files = dir.listFiles();
                    for (File file : files) {
                        file.delete();
                    }
                } else {
                    dir.mkdir();
                }

                super.onPreExecute();
            }
        });
    }

    /**
     * Creates the interstitial with this activity, passes it R.string.intert and attaches a
     * listener whose callbacks do nothing. requestInterstitial must come after this, since it uses
     * interstitialAd.
     */
    private void loadInterstitial() {
        interstitialAd = new h(this);
        interstitialAd.a(getString(R.string.intert));
        interstitialAd.a(new a_2() {
            @Override
            public void c() {
            }

            @Override
            public void a(int error) {
            }

            @Override
            public void b() {
            }
        });
    }

    /**
     * Tries nativeAd first when its c() check passes, then interstitialAd. Either can be null,
     * because each is created only by its own loader.
     */
    private void showAd() {
        if (nativeAd != null && nativeAd.c()) {
            nativeAd.d();
        } else if (interstitialAd != null && interstitialAd.a()) {
            interstitialAd.b();
        }
    }

    /**
     * Dereferences interstitialAd, so it must run after loadInterstitial.
     */
    private void requestInterstitial() {
        c_2 adRequest = new c_2.a().a();
        interstitialAd.a(adRequest);
    }

    public void loadNativeAd() {
        nativeAd = new f(this, getString(R.string.fb_ad_native));
        nativeAd.a(new g() {
            @Override
            public void e(com.facebook.ads.a_2 ad) {
            }

            @Override
            public void d(com.facebook.ads.a_2 ad) {
            }

            @Override
            public void c(com.facebook.ads.a_2 ad) {
            }

            @Override
            public void b(com.facebook.ads.a_2 ad) {
            }

            @Override
            public void a(com.facebook.ads.a_2 ad) {
            }

            // Of all the callbacks, only the one that receives an error argument has a body. It
            // passes R.string.adid to i.a and then builds and requests the interstitial, so the
            // interstitial exists only after this callback has run.
            @Override
            public void a(com.facebook.ads.a_2 ad, com.facebook.ads.b error) {
                i.a(getApplicationContext(),getResources().getString(R.string.adid));
                loadInterstitial();
                requestInterstitial();
            }
        });
        // Called after the listener is attached.
        nativeAd.a();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arrangeimages);

        // Without the extra, imagePaths stays the empty initial list and the Done button does
        // nothing.
        if (getIntent().hasExtra("data")) {
            imagePaths = getIntent().getStringArrayListExtra("data");
        }

        // Only the width is used later, for the preview thumbnails and the saved slides.
        final DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenHeight = displaymetrics.heightPixels;
        screenWidth = displaymetrics.widthPixels;

        ListView listView = (ListView) findViewById(R.id.listview);
        final ImageListAdapter adapter = new ImageListAdapter(ArrangePhotosActivity.this, R.layout.arrangeimagegrid, imagePaths);
        listView.setAdapter(adapter);

        final CheckBox checkBox1 = (CheckBox) findViewById(R.id.checkbox1);
        final CheckBox checkBox2 = (CheckBox) findViewById(R.id.checkbox2);

        checkBox1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckBox checkBox = (CheckBox) view;
                // Checking box 1 unchecks box 2 and switches to centerInside. Unchecking it
                // rechecks it, so a tap can't leave both unchecked.
                if (checkBox.isChecked()) {
                    checkBox2.setChecked(false);
                    cropToFit = false;
                    adapter.notifyDataSetInvalidated();
                } else {
                    checkBox1.setChecked(true);
                }
            }
        });

        checkBox2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckBox checkBox = (CheckBox) view;
                // Mirror of checkBox1: checking it switches to centerCrop, and unchecking it is
                // undone.
                if (checkBox.isChecked()) {
                    checkBox1.setChecked(false);
                    cropToFit = true;
                    adapter.notifyDataSetInvalidated();
                } else {
                    checkBox2.setChecked(true);
                }
            }
        });

        ImageView done = (ImageView) findViewById(R.id.btnDone);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty list never starts the task.
                if (imagePaths.size() > 0) {
                    processImages();
                }
            }
        });
        loadNativeAd();
    }

    @Override
    protected void onDestroy() {
        // nativeAd is null if loadNativeAd never ran, hence the check.
        if (nativeAd != null){
            nativeAd.b();
        }
        super.onDestroy();
    }

    /**
     * Lists the photo paths with a thumbnail per row. paths is the same list object as imagePaths,
     * not a copy.
     */
    public class ImageListAdapter extends ArrayAdapter<String> {
        Context context;
        LayoutInflater inflater;
        ArrayList<String> paths = new ArrayList<String>();

        public ImageListAdapter(Context context, int resourceId, ArrayList<String> paths) {
            super(context, resourceId, paths);
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.paths = paths;
        }

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ThumbnailViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.arrangeimagegrid, null);
                holder = new ThumbnailViewHolder();
                holder.thumbnail = (ImageView) convertView.findViewById(R.id.thumbnailImageView);
                holder.checkButton = (ImageButton) convertView.findViewById(R.id.rememberMeCheckBox);
                convertView.setTag(holder);
            } else {
                holder = (ThumbnailViewHolder) convertView.getTag();
            }

            String path = paths.get(position);
            // Reset on every call, so a recycled row never keeps an earlier row's state.
            holder.checkButton.setVisibility(View.GONE);
            holder.thumbnail.setColorFilter(0);

            // Reads cropToFit on each call, so the preview uses the same scaling as the saved
            // slides. NO_CACHE makes Picasso skip its memory cache for these screen-width images.
            if (cropToFit) {
                Picasso.with(context).load("file:///" + path).placeholder(R.drawable.placeholder).resize(screenWidth, screenWidth).centerCrop().memoryPolicy(MemoryPolicy.NO_CACHE).into(holder.thumbnail);
            } else {
                Picasso.with(context).load("file:///" + path).placeholder(R.drawable.placeholder).resize(screenWidth, screenWidth).centerInside().memoryPolicy(MemoryPolicy.NO_CACHE).into(holder.thumbnail);
            }
            return convertView;
        }
    }

    /**
     * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
     */
    static class ThumbnailViewHolder {
        ImageView thumbnail;
        ImageButton checkButton;
    }
}
