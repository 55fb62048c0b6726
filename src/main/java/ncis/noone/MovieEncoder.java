/*
 * Builds an ffmpeg-style argument list from a MovieActivity's settings and runs it through
 * VMaker.makevideo off the UI thread. Back on the UI thread, it either re-enables Done with an
 * error toast or opens PreviewActivity on the new file. Slides are read from the temporary photos
 * folder by the slide_%05d.jpg pattern, and the result is written to the movies folder under
 * movieName. After a successful encode the temporary folder is emptied, so the slides must be
 * complete before encodeMovie is called and cannot be reused afterwards.
 */
package ncis.noone;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.os.AsyncTaskCompat;
import android.widget.Toast;

import com.video.maker.VMaker;

import java.io.File;

public class MovieEncoder {

    /**
     * Returns at once. The movie activity must stay usable until the task ends, because the
     * background step reads its fields and publishMovie then works on its views and lifecycle.
     */
    public static void encodeMovie(final MovieActivity movie) {

        // Runs the encoding task on the parallel executor
        AsyncTaskCompat.executeParallel(new AsyncTask<Void, Integer, Boolean>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            protected Boolean doInBackground(Void... params) {

                String command[] = null;
                String output = AppPaths.movieDir + "/" + movie.movieName
                        + ".mp4";
                // Without audio, only the slides are encoded. The -r 1/secondsPerSlide before -i
                // sets the input rate, so with secondsPerSlide 3 each slide lasts 3 seconds. The
                // later -r 2 sets the output frame rate.
                if (!movie.audioReady) {
                    command = new String[] { "ve", "-y", "-r",
                            "1/" + movie.secondsPerSlide, "-i",
                            AppPaths.tempPhotosDir + "/slide_%05d.jpg", "-vcodec", "mpeg4",
                            "-r", "2", "-pix_fmt", "yuv420p", "-preset",
                            "ultrafast", output };
                } else {

                    // Compares the audio left after the offset with the movie length, both in
                    // milliseconds. For example, a duration of 20000 with offset 0 against
                    // totalSeconds 30 gives 20000 < 30000, so this branch runs and the audio
                    // simply ends early.
                    if ((movie.player.getDuration() - movie.audioOffset) < (movie.totalSeconds * 1000)) {
                        // The -ss placed before the second -i skips the start of the audio input.
                        // audioOffset is divided by 1000 to turn milliseconds into seconds. The
                        // two -map options take stream 0 of the slides and stream 0 of the audio.
                        command = new String[] { "ve", "-y", "-r",
                                "1/" + movie.secondsPerSlide, "-i",
                                AppPaths.tempPhotosDir + "/slide_%05d.jpg",
                                "-ss",
                                String.valueOf(movie.audioOffset / 1000),
                                "-i", MovieActivity.audioPath, "-map", "0:0", "-map",
                                "1:0", "-vcodec", "mpeg4", "-acodec", "aac",
                                "-r", "2", "-pix_fmt", "yuv420p", "-strict",
                                "experimental", "-preset", "ultrafast", output };
                    } else {
                        // Reached when the audio is at least as long as the movie. For example,
                        // duration 60000, offset 10000 and totalSeconds 30 gives 50000, which is
                        // not below 30000. Here -shortest ends the output with the shorter stream,
                        // which is the video.
                        command = new String[] { "ve", "-y", "-r",
                                "1/" + movie.secondsPerSlide, "-i",
                                AppPaths.tempPhotosDir + "/slide_%05d.jpg",
                                "-ss",
                                String.valueOf(movie.audioOffset / 1000),
                                "-i", MovieActivity.audioPath, "-map", "0:0", "-map",
                                "1:0", "-vcodec", "mpeg4", "-acodec", "aac",
                                "-r", "2", "-pix_fmt", "yuv420p", "-strict",
                                "experimental", "-shortest", "-preset", "ultrafast",
                                output };
                    }
                }

                // ffmpeg's exit status: 0 means the movie was written.
                return VMaker.makevideo(command) == 0;
            }

            // Runs on the UI thread and hands all view, toast and activity work to publishMovie.
            protected void onPostExecute(Boolean result) {
                publishMovie(result);
            }

            protected void publishMovie(Boolean result) {

                super.onPostExecute(result);
                // A failed encode keeps the slides and turns Done back on, so the user can try
                // again.
                if (!result) {
                    movie.findViewById(R.id.btnDone).setEnabled(true);
                    Toast.makeText(movie, "Movie could not be saved", Toast.LENGTH_LONG).show();
                    return;
                }
                // The preview is given the same folder and movieName that the encoder wrote to.
                Intent intent = new Intent(movie, PreviewActivity.class);
                intent.putExtra("path",
                        AppPaths.movieDir + File.separator + movie.movieName
                                + ".mp4");
                movie.startActivity(intent);
                // finish removes the encoder screen from the back stack, so going back from the
                // preview does not return to it.
                movie.finish();

                Toast.makeText(movie,
                        "saved path to\n MovieMaker/" + movie.movieName,
                        Toast.LENGTH_LONG).show();

                // Reached only after a successful encode. It deletes each file in the slides
                // folder, or creates the folder if it is missing, so the next movie starts from an
                // empty folder.
                File dirs = new File(AppPaths.tempPhotosDir);
                if (dirs.exists()) {

                    File[] files = dirs.listFiles();
                    for (File f : files) {
                        f.delete();
                    }
                } else {
                    dirs.mkdir();
                }

                movie.showAd();

            }

        }, new Void[0]);

    }
}
