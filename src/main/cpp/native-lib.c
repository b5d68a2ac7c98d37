/*
 * native-lib: the addresses of the app's servers. Each comes from a setting (an environment
 * variable) and is "" when the setting is not given.
 */
#include <jni.h>
#include <stdlib.h>

static jstring setting(JNIEnv *env, const char *name) {
    const char *value = getenv(name);
    return (*env)->NewStringUTF(env, value ? value : "");
}

JNIEXPORT jstring JNICALL Java_pti_example_helping_PopUpTask_popUpurl(JNIEnv *env, jobject self) {
    return setting(env, "PTI_POPUP_URL");
}

JNIEXPORT jstring JNICALL Java_pti_songs_video_audio_imran_khan_Audio_1song_1list_songUrl(JNIEnv *env, jobject self) {
    return setting(env, "PTI_SONG_URL");
}

JNIEXPORT jstring JNICALL Java_pti_example_Fragments_TabDailymotion_DMUrl(JNIEnv *env, jobject self) {
    return setting(env, "PTI_DAILYMOTION_URL");
}
