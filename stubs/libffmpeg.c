/*
 * Stand-in for the app's native libffmpeg, which no registry serves: the JNI door
 * com.video.maker.VMaker.makevideo(String...) hands its argument list on to Debian's ffmpeg
 * program (argv[0] stays the caller's own first argument) and returns ffmpeg's exit status,
 * or -1 when ffmpeg could not be run.
 */
#include <jni.h>
#include <fcntl.h>
#include <stdlib.h>
#include <string.h>
#include <sys/wait.h>
#include <unistd.h>

JNIEXPORT jint JNICALL Java_com_video_maker_VMaker_makevideo(JNIEnv *env, jclass cls, jobjectArray args)
{
    jsize argc = (*env)->GetArrayLength(env, args);
    char **argv = calloc(argc + 1, sizeof(char *));
    for (jsize i = 0; i < argc; i++) {
        jstring arg = (jstring) (*env)->GetObjectArrayElement(env, args, i);
        const char *chars = (*env)->GetStringUTFChars(env, arg, NULL);
        argv[i] = strdup(chars);
        (*env)->ReleaseStringUTFChars(env, arg, chars);
        (*env)->DeleteLocalRef(env, arg);
    }

    int status = -1;
    pid_t pid = fork();
    if (pid == 0) {
        /* An app has no console: ffmpeg reads nothing and writes only its log. */
        int devnull = open("/dev/null", O_RDONLY);
        dup2(devnull, 0);
        dup2(2, 1);
        execvp("ffmpeg", argv);
        _exit(127);
    }
    if (pid > 0 && waitpid(pid, &status, 0) == pid && WIFEXITED(status)) {
        status = WEXITSTATUS(status);
    } else {
        status = -1;
    }

    for (jsize i = 0; i < argc; i++) {
        free(argv[i]);
    }
    free(argv);
    return status;
}
