/*
 * Plays a preview slideshow of the slide images in the temporary photos folder, with optional
 * background music, and passes the activity to MovieEncoder when Done is tapped. onCreate finds
 * the views, loads the slides and sets the listeners. The play button starts animateSlide, which
 * moves to the next slide each time a slide's animation ends, while progressRunnable moves
 * movieSeekBar forward every 100 ms on the shared handler. secondsPerSlide sets both how long each
 * slide shows and the timeline length from updateTimeline, and the timer dialog changes it.
 * currentSlide, playing and audioReady are the playback state that these callbacks share.
 */
package ncis.noone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ParseException;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.ads.f;
import com.facebook.ads.g;
import com.google.android.gms.ads.a_2;
import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.h;
import com.google.android.gms.ads.i;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class MovieActivity extends Activity{

    /**
     * Static, so these are shared by every instance of the activity and outlive it;
     * onActivityResult reads audioPath and audioName when request 0 returns RESULT_OK.
     */
    public static String audioPath = null;
    public static String audioName = null;
    /**
     * Set to the player position whenever the play button pauses audio that was playing.
     */
    public static int savedAudioPosition = 0;

    ImageView slideImage;
    RelativeLayout audioLayout;
    TextView startAudioText, endAudioText, startVideoText, endVideoText, musicLabel;
    MediaPlayer player = null;
    /**
     * audioOffset is the audio start point in milliseconds, set from audioSeekBar; the player
     * rewinds to it when the slideshow ends. totalSeconds is secondsPerSlide times the slide
     * count, and timerSeconds is the working value while the timer dialog is open.
     */
    int audioOffset = 0, secondsPerSlide = 2, timerSeconds, totalSeconds;
    boolean audioReady = false, playing = false;
    /**
     * The index of the slide before the one on screen, or -1 while the first slide shows or
     * playback is stopped. With three slides, currentSlide is 0 while index 1 is showing.
     */
    int currentSlide = -1;
    String movieName;

    ImageButton playButton, removeAudioButton;
    SeekBar audioSeekBar, movieSeekBar;

    ArrayList<Bitmap> slideBitmaps;
    ArrayList<String> slidePaths;

    f nativeAd;
    private h interstitialAd;

    private Handler handler = new Handler();
    Runnable progressRunnable;

    /**
     * Splits millis into whole minutes and the seconds left over, each padded to two digits. For
     * 125000 ms that is 2 minutes and 125 - 120 = 5 seconds, giving "02:05". Fractions of a second
     * are dropped and minutes are not wrapped at 60.
     */
    public static String formatTime(long millis) {
        String minutesString = String.format(
                "%02d",
                TimeUnit.MILLISECONDS.toMinutes(millis)
        );

        String secondsString = String.format("%02d",
                TimeUnit.MILLISECONDS.toSeconds(millis)
                        - TimeUnit.MINUTES
                        .toSeconds(TimeUnit.MILLISECONDS
                                .toMinutes(millis)));

        return minutesString + ":" + secondsString;
    }

    /**
     * Shows one slide for secondsPerSlide seconds. When its animation ends, it either calls itself
     * for index + 1, restarts or resets after the last slide, or holds the picture when index
     * equals currentSlide, which is how a pause is made. Each call replaces the view's animation.
     */
    private void animateSlide(final ImageView slide, final int index, final boolean looping){

        // For example, the default of 2 seconds gives 2000 ms.
        int slideDuration = (int)(secondsPerSlide * 1000.0f);
        slide.setVisibility(View.INVISIBLE);

        // A normal advance passes an index that differs from currentSlide. The pause path passes
        // currentSlide itself, and the slide then on screen is index + 1, so that bitmap is shown
        // again.
        if(currentSlide != index){
            if(slideBitmaps.size() > 0){

                slide.setImageBitmap(slideBitmaps.get(index));
            }
        }else {
            // Paused on this slide: show the one after it
            if(slideBitmaps.size() > 0){
                slide.setImageBitmap(slideBitmaps.get(index + 1));
            }
        }

        // Create animations
        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        // A zero-length fade-in makes the slide appear at once.
        fadeIn.setDuration(0);

        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        // The 1 ms fade-out begins only after slideDuration, so the set ends about slideDuration +
        // 1 ms after it starts, and onAnimationEnd then sets the pace of the slideshow.
        fadeOut.setStartOffset(slideDuration);
        fadeOut.setDuration(1);

        // Create animation set
        AnimationSet animation = new AnimationSet(false);
        animation.addAnimation(fadeIn);
        animation.addAnimation(fadeOut);
        animation.setRepeatCount(1);
        slide.setAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Equal only after the pause path set this animation, so the slide stays and the
                // chain stops.
                if(currentSlide == index){

                    // Stopped on this slide: leave the next slide showing
                    slideImage.setVisibility(View.VISIBLE);

                    if(slideBitmaps.size() > 0){
                        slideImage.setImageBitmap(slideBitmaps.get(currentSlide+1));
                    }
                }else {

                    // This checks whether any slide comes after index. With 3 slides, index 1
                    // gives 2 > 1 and moves on to index 2, while index 2 gives 2 > 2, which is
                    // false, and falls into the end-of-show branch.
                    if(slideBitmaps.size() - 1 > index){
                        currentSlide = index;
                        animateSlide(slide, index + 1, looping);
                    }else{

                        // The play button always passes false, so in practice the end branch below
                        // resets playback.
                        if(looping){
                            animateSlide(slide, 0, looping);
                        }

                        // Rewinds the audio to the chosen offset so the next play starts from the
                        // same point.
                        if(player != null){
                            player.pause();
                            player.seekTo(audioOffset);
                        }

                        // Setting -1 makes the next play begin at slide 0 through currentSlide +
                        // 1. The progress ticks are stopped and the timeline goes back to zero.
                        currentSlide = -1;
                        playing = false;
                        slideImage.setVisibility(View.VISIBLE);
                        playButton.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.iconplay));
                        handler.removeCallbacks(progressRunnable);
                        movieSeekBar.setProgress(0);

                        if(slideBitmaps.size() > 0){
                            slideImage.setImageBitmap(slideBitmaps.get(0));
                        }
                    }
                }
            }
            @Override
            public void onAnimationRepeat(Animation animation) { }
        });
    }

    /**
     * Loads every file that passes SlideFileFilter from the temporary photos directory, in name
     * order. Nothing is loaded if the directory is missing or cannot be listed.
     */
    private void loadSlides(){

        // Add slides to slideshow
        File photosDir = new File(AppPaths.tempPhotosDir);
        if(photosDir.exists()){
            // listFiles returns null when the folder cannot be read, and nothing is loaded in that
            // case.
            File allFiles[] = photosDir.listFiles(new SlideFileFilter());
            if(allFiles != null){
                // File sorts by path name, so the slide order is plain string order of the names.
                Arrays.sort(allFiles);
                for (int i = 0; i < allFiles.length; i++) {
                    File file = allFiles[i];
                    // Every slide is decoded into memory up front. slidePaths is filled in the
                    // same step so that the two lists line up index by index.
                    slideBitmaps.add(BitmapFactory.decodeFile(file.getAbsolutePath()));
                    slidePaths.add(file.getAbsolutePath());
                }
                updateTimeline();
            }
        }
    }

    /**
     * Works out the timeline from secondsPerSlide and the slide count. For example, 5 slides at 2
     * seconds give 10 seconds, a seek bar max of 10000 ms and an end label of "00:10". It also
     * resets the progress and shows the first slide.
     */
    private void updateTimeline(){

        if(slideBitmaps.size() > 0){
            slideImage.setImageBitmap(slideBitmaps.get(0));
        }

        totalSeconds = secondsPerSlide * slideBitmaps.size();
        movieSeekBar.setProgress(0);
        movieSeekBar.setMax(totalSeconds*1000);
        endVideoText.setText(formatTime(totalSeconds*1000));
    }

    /**
     * Accepts names that begin with "slide_00" in any case, so "SLIDE_001.jpg" passes and
     * "slide_1.jpg" does not. Lower-casing with the English locale keeps the match the same on
     * every device locale.
     */
    public static class SlideFileFilter implements FilenameFilter {
        @Override

        public boolean accept(File dir, String name) {
            String lower = name.toLowerCase(Locale.ENGLISH);
            return lower.startsWith("slide_00");
        }
    }

    /**
     * Creates interstitialAd, passes it the R.string.intert string, and gives it a listener whose
     * callbacks do nothing.
     */
    private void loadInterstitial() {
        interstitialAd = new h(this);
        interstitialAd.a(getString(R.string.intert));
        interstitialAd.a(new a_2() {
            @Override
            public void a(int errorCode) {
            }

            @Override
            public void b() {
            }

            @Override
            public void c() {
            }
        });
    }

    /**
     * Must run after loadInterstitial, because it uses the interstitialAd that loadInterstitial
     * creates.
     */
    private void requestInterstitial() {
        c_2 adRequest = new c_2.a().a();
        interstitialAd.a(adRequest);
    }

    /**
     * timerSeconds starts from secondsPerSlide and moves one step at a time. Cancel throws the
     * value away, and apply copies it into secondsPerSlide and rebuilds the timeline.
     */
    public void showTimerDialog(){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_timer);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog can only be closed with its two buttons.
        dialog.setCanceledOnTouchOutside(false);

        final TextView cancelButton = (TextView) dialog.findViewById(R.id.cancel);
        final TextView applyButton = (TextView) dialog.findViewById(R.id.ratenow);
        final TextView timerText = (TextView) dialog.findViewById(R.id.timerTextview);
        final ImageView minusButton = (ImageView) dialog.findViewById(R.id.minusImageView);
        final ImageView plusButton = (ImageView) dialog.findViewById(R.id.plusImageView);

        timerSeconds = secondsPerSlide;

        timerText.setText(timerSeconds + " Second");

        minusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stepping by one from a value in range means timerSeconds stays between 1 and 10.
                // At 1 the minus button does nothing, and at 10 the plus button does nothing.
                if(timerSeconds != 1){
                    timerSeconds--;
                    timerText.setText(timerSeconds + " Second");
                }
            }
        });

        plusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                if(timerSeconds != 10){
                    timerSeconds++;
                    timerText.setText(timerSeconds + " Second");
                }
            }
        });

        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        applyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // A slideshow that is already running is not restarted. animateSlide reads
                // secondsPerSlide each time it is called, so the next slide uses the new length.
                secondsPerSlide = timerSeconds;
                updateTimeline();

                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

            }
        });

        dialog.show();
    }

    /**
     * nativeAd comes first: its d() runs when c() returns true. Otherwise interstitialAd's b()
     * runs when its a() returns true. interstitialAd is only created in the nativeAd error
     * callback, so it stays null unless that callback has run.
     */
    public void showAd(){
        if(nativeAd != null){
            if(nativeAd.c()){
                nativeAd.d();
            }else if(interstitialAd != null){
                if(interstitialAd.a()){
                    interstitialAd.b();
                }
            }
        }else if(interstitialAd != null){
            if(interstitialAd.a()){
                interstitialAd.b();
            }
        }
    }

    /**
     * Creates nativeAd with the R.string.fb_ad_native string, sets its listener, and then calls
     * a() on it. Only the two-argument a callback does any work.
     */
    public void loadNativeAd(){

        nativeAd = new f(this, getString(R.string.fb_ad_native));
        nativeAd.a(new g() {
            @Override
            public void a(com.facebook.ads.a_2 ad) {
            }

            @Override
            public void b(com.facebook.ads.a_2 ad) {
            }

            @Override
            public void a(com.facebook.ads.a_2 ad, com.facebook.ads.b error) {

                // Passes R.string.adid to i.a, then calls loadInterstitial before
                // requestInterstitial, because the request needs the object that loadInterstitial
                // creates.
                i.a(getApplicationContext(), getResources().getString(R.string.adid));
                loadInterstitial();
                requestInterstitial();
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
        nativeAd.a();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {

            if(requestCode == 0){

                try {
                    if(player == null){
                        player = new MediaPlayer();
                    }
                    // MediaPlayer only accepts setDataSource in its idle state, so an existing
                    // player is reset first.
                    player.reset();
                    player.setDataSource(audioPath);
                    player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    player.prepare();
                    player.start();

                    // The audio seek bar works in milliseconds, with a range equal to the track
                    // length.
                    audioSeekBar.setMax(player.getDuration());
                    audioSeekBar.setProgress(0);

                    startAudioText.setText("00:00");
                    endAudioText.setText(formatTime(player.getDuration()));

                    musicLabel.setText(audioName);

                    // setProgress also calls the audioSeekBar listener, which seeks the player to
                    // the same offset.
                    audioSeekBar.setProgress(0);
                    audioOffset = 0;

                    player.seekTo(0);
                    player.pause();

                    audioLayout.setVisibility(View.VISIBLE);
                    audioReady = true;

                } catch (IOException e) {}
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.makemoviewactivity);

        slideBitmaps = new ArrayList<Bitmap>();
        slidePaths = new ArrayList<String>();

        slideImage = (ImageView) findViewById(R.id.slide_1);
        audioSeekBar = (SeekBar) findViewById(R.id.audioSeekBar);
        movieSeekBar = (SeekBar) findViewById(R.id.movieSeekBar);
        startAudioText = (TextView) findViewById(R.id.StartAudioTextView);
        endAudioText = (TextView) findViewById(R.id.EndAudioTextView);
        playButton = (ImageButton) findViewById(R.id.PlayImageButton);
        removeAudioButton = (ImageButton) findViewById(R.id.removeAudio);
        musicLabel = (TextView) findViewById(R.id.MusicLabel);
        audioLayout = (RelativeLayout) findViewById(R.id.audioLL);
        startVideoText = (TextView) findViewById(R.id.StartVideoTextview);
        endVideoText = (TextView) findViewById(R.id.EndVideoTextview);

        loadSlides();

        File movieDir = new File(AppPaths.movieDir);
        if(!movieDir.exists()){
            // mkdir creates only the last folder in AppPaths.movieDir, not any missing parents.
            movieDir.mkdir();
        }

        audioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // fromUser is not checked, so changes made in code also move audioOffset and seek
                // the player.
                audioOffset = progress;
                player.seekTo(audioOffset);
                try {
                    startAudioText.setText(formatTime(progress));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });


        movieSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                try {
                    // Both the runnable's ticks and the user's drags update this label. Dragging
                    // does not change which slide is shown.
                    startVideoText.setText(formatTime(progress));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

        // Each tick adds 100 ms and posts itself again, so it keeps running until removeCallbacks
        // is called. SeekBar caps the progress at its max.
        progressRunnable = new Runnable() {

            @Override
            public void run() {
                int progress = movieSeekBar.getProgress();
                movieSeekBar.setProgress(progress+100);

                handler.postDelayed(this, 100);
            }
        };

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Passing currentSlide makes animateSlide hold the slide now on screen. When
                // paused on the first slide, currentSlide is -1 and index -1 + 1 = 0 is shown.
                if (playing) {

                    // Stop playing
                    animateSlide(slideImage, currentSlide, false);
                    handler.removeCallbacks(progressRunnable);

                    if (player != null) {
                        if (player.isPlaying()) {
                            savedAudioPosition = player.getCurrentPosition();
                            player.pause();
                        }
                    }

                    playButton.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.iconplay));
                    playing = false;

                } else {

                    // Start playing
                    playButton.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.iconpause));

                    // Audio plays only when a track was prepared and has not been removed.
                    if (audioReady) {

                        if (player != null)
                            player.start();
                    }

                    if (slideBitmaps.size() > 0) {
                        slideImage.setImageBitmap(slideBitmaps.get(0));
                    }
                    // Resumes at the slide that was on screen when paused, or at slide 0 after a
                    // reset.
                    animateSlide(slideImage, currentSlide + 1, false);
                    handler.postDelayed(progressRunnable, 100);
                    playing = true;
                }
            }
        });

        removeAudioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(player != null){
                    if(player.isPlaying()){
                        player.pause();
                    }
                }

                audioLayout.setVisibility(View.INVISIBLE);
                audioReady = false;
            }
        });

        ImageView btnDone = (ImageView) findViewById(R.id.btnDone);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Disabling the button stops a second tap from starting another encode, and
                // nothing in this class turns it back on.
                view.setEnabled(false);
                // The name uses the day, the short month name and the 12-hour time in the default
                // locale.
                movieName = "movie" + new SimpleDateFormat("ddMMM hh-mm-ss").format(new Date());

                MovieEncoder.encodeMovie(MovieActivity.this);
            }
        });

        TextView btnMusic = (TextView) findViewById(R.id.btnMusic);
        btnMusic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent =new Intent(MovieActivity.this, ChooseAudioActivity.class);
                // Request code 0 is the code onActivityResult checks.
                startActivityForResult(intent, 0);
            }
        });

        final TextView btnTimer = (TextView) findViewById(R.id.btnTimer);
        btnTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showTimerDialog();
            }
        });

        loadNativeAd();
    }

    @Override
    protected void onDestroy(){

        if(player!=null) {

            // The reset only happens while audio is playing, but release runs either way.
            if (player.isPlaying()){
                player.pause();
                player.reset();
            }
            player.release();
            player=null;
        }
        handler.removeCallbacks(progressRunnable);
        System.gc();

        if (nativeAd != null) {
            nativeAd.b();
        }
        super.onDestroy();
    }
}
