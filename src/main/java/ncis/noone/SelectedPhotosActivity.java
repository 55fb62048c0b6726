/*
 * Shows the photo paths passed in the "data" extra as a read-only grid and forwards the same list
 * to ArrangePhotosActivity when Done is tapped. PhotoAdapter fills each cell with a Glide
 * thumbnail, hides the cell's check button and reuses cells through ViewHolder tags. The ad code
 * follows the same pattern as PreviewActivity: nativeAd is requested on create, and interstitialAd
 * is created only after that request reports an error.
 */
package ncis.noone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.facebook.ads.f;
import com.facebook.ads.g;
import com.google.android.gms.ads.a_2;
import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.h;

import java.util.ArrayList;

public class SelectedPhotosActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectedimages);

        // Without the extra, selectedPaths keeps the empty list from its field initializer, which
        // runs when the activity is constructed, before onCreate.
        if (getIntent().hasExtra("data")) {
            selectedPaths = getIntent().getStringArrayListExtra("data");
        }

        GridView gridView = (GridView) findViewById(R.id.gridview);
        gridView.setAdapter(new PhotoAdapter(SelectedPhotosActivity.this,
                R.layout.imagegrid, selectedPaths));

        ((ImageView) findViewById(R.id.btnDone)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With an empty list, tapping Done does nothing, so ArrangePhotosActivity always
                // receives at least one path.
                if (selectedPaths.size() > 0) {
                    Intent intent = new Intent(SelectedPhotosActivity.this,
                            ArrangePhotosActivity.class);
                    intent.putStringArrayListExtra("data", selectedPaths);
                    startActivity(intent);

                    // finish drops this screen from the back stack, and showAd then runs while the
                    // activity is finishing.
                    SelectedPhotosActivity.this.finish();

                    showAd();
                }
            }
        });

        loadNativeAd();

    }

    private ArrayList<String> selectedPaths = new ArrayList<String>();

    /**
     * Keeps the very list it was given, which is the activity's selectedPaths, and reads its size
     * and items directly.
     */
    public class PhotoAdapter extends ArrayAdapter<String> {

        Context context;
        ArrayList<String> photos;
        LayoutInflater inflater;

        public PhotoAdapter(Context context, int resource,
                            ArrayList<String> objects) {
            super(context, resource, objects);

            this.context = context;
            inflater = LayoutInflater.from(this.context);
            photos = objects;
        }

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates the cell and caches its thumbnail and check button only when no convertView is
         * supplied. A recycled cell gets its ViewHolder back from its tag.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.imagegrid, null);

                holder = new ViewHolder();
                holder.thumbnail = (ImageView) convertView
                        .findViewById(R.id.thumbnailImageView);

                holder.checkButton = (ImageButton) convertView
                        .findViewById(R.id.rememberMeCheckBox);

                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            String image = photos.get(position);

            Glide.with(context).load("file:///" + image)
                    .placeholder(R.drawable.placeholder).into(holder.thumbnail);

            // The check button from the imagegrid layout is hidden in every cell on this screen.
            holder.checkButton.setVisibility(View.GONE);

            // A color filter of 0 is fully transparent, so the thumbnail shows untinted.
            holder.thumbnail.setColorFilter(0);
            return convertView;
        }
    }

    /**
     * Stored as a cell's tag, so findViewById runs only once per inflated cell.
     */
    static class ViewHolder {
        ImageView thumbnail;
        ImageButton checkButton;
    }

    f nativeAd;

    private h interstitialAd;

    /**
     * Creates interstitialAd with the intert string. Its listener's c() starts a new request, so
     * after the first request each c() callback triggers another.
     */
    private void loadInterstitial() {
        interstitialAd = new h(SelectedPhotosActivity.this);
        interstitialAd.a(getString(R.string.intert));
        interstitialAd.a(new a_2() {

            @Override
            public void a(int error) {
            }

            @Override
            public void b() {
            }

            // Load another ad when the ad is closed
            @Override
            public void c() {
                SelectedPhotosActivity.this.requestInterstitial();
            }
        });
    }

    /**
     * Calls nativeAd.d() only when nativeAd.c() is true. Otherwise it calls interstitialAd.b()
     * when interstitialAd.a() is true, and otherwise does nothing.
     */
    private void showAd() {
        if (nativeAd != null && nativeAd.c())
            nativeAd.d();
        else
            if (interstitialAd != null && interstitialAd.a())
                interstitialAd.b();

    }

    /**
     * Needs loadInterstitial to have run; with interstitialAd still null, this throws
     * NullPointerException.
     */
    private void requestInterstitial() {
        c_2 adRequest = new c_2.a().a();
        interstitialAd.a(adRequest);
    }

    public void loadNativeAd() {

        nativeAd = new f(SelectedPhotosActivity.this,
                getString(R.string.fb_ad_native));

        nativeAd.a(new g() {
            @Override
            public void a(com.facebook.ads.a_2 ad) {
            }

            // The error callback creates the interstitial and then requests it, because
            // requestInterstitial dereferences interstitialAd.
            @Override
            public void a(com.facebook.ads.a_2 ad, com.facebook.ads.b error) {
                SelectedPhotosActivity.this.loadInterstitial();
                SelectedPhotosActivity.this.requestInterstitial();
            }

            @Override
            public void b(com.facebook.ads.a_2 ad) {
            }

            @Override
            public void c(com.facebook.ads.a_2 ad) {
            }

            @Override
            public void d(com.facebook.ads.a_2 ad) {
            }

            @Override
            public void e(com.facebook.ads.a_2 ad) {
            }

        });

        // Request an ad

        nativeAd.a();
    }

    /**
     * nativeAd is still null if loadNativeAd never ran, so it is checked before b() is called.
     */
    @Override
    protected void onDestroy() {
        if (nativeAd != null)
            nativeAd.b();
        super.onDestroy();
    }

}
