/* Stand-in for the game's native library cocos2dcpp (the cocos2d-x engine and the game's C++
 * code). It exports only the JNI function that the host activity declares, and takes the call. */
#include <jni.h>

JNIEXPORT void JNICALL Java_net_galsavik_game_NarutoSenki_onBannerInit(JNIEnv *env, jobject activity,
        jint enableMode) {
}
