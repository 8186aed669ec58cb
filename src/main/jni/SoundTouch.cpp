// JNI glue of com.wechat.voice.SoundTouch over the SoundTouch library (float samples).
// The Java methods have no handle, so one SoundTouch object serves them all. Sample buffers are
// 16-bit little-endian PCM; counts are samples per channel. C++ exceptions become RuntimeException.
#include <jni.h>
#include <stdexcept>
#include <vector>
#include <soundtouch/SoundTouch.h>

static soundtouch::SoundTouch st;
static int channels = 1;

template <typename F> static auto guard(JNIEnv *env, F f) -> decltype(f()) {
    try {
        return f();
    } catch (const std::exception &e) {
        env->ThrowNew(env->FindClass("java/lang/RuntimeException"), e.what());
    } catch (...) {
        env->ThrowNew(env->FindClass("java/lang/RuntimeException"), "SoundTouch error");
    }
    return decltype(f())();
}

#define JNI(ret, name, ...) extern "C" JNIEXPORT ret JNICALL Java_com_wechat_voice_SoundTouch_##name(JNIEnv *env, jobject, ##__VA_ARGS__)

JNI(void, setChannels, jint n) { guard(env, [&] { st.setChannels(n); channels = n; }); }
JNI(void, setSampleRate, jint rate) { guard(env, [&] { st.setSampleRate(rate); }); }
JNI(void, setPitch, jfloat v) { guard(env, [&] { st.setPitch(v); }); }
JNI(void, setTempo, jfloat v) { guard(env, [&] { st.setTempo(v); }); }
JNI(void, setTempoChange, jfloat v) { guard(env, [&] { st.setTempoChange(v); }); }
JNI(void, setRate, jfloat v) { guard(env, [&] { st.setRate(v); }); }
JNI(void, setRateChange, jfloat v) { guard(env, [&] { st.setRateChange(v); }); }
JNI(void, clear) { guard(env, [&] { st.clear(); }); }
JNI(jboolean, setSetting, jint id, jint value) {
    return guard(env, [&] { return (jboolean) st.setSetting(id, value); });
}

JNI(void, putSamples, jbyteArray buf, jint samples) {
    jsize len = env->GetArrayLength(buf);
    if (samples < 0 || (jlong) samples * channels * 2 > len) {
        env->ThrowNew(env->FindClass("java/lang/ArrayIndexOutOfBoundsException"), "samples exceed the buffer");
        return;
    }
    std::vector<float> f((size_t) samples * channels);
    jbyte *b = env->GetByteArrayElements(buf, nullptr);
    for (size_t i = 0; i < f.size(); i++)
        f[i] = (short) ((b[2 * i] & 0xff) | (b[2 * i + 1] << 8)) / 32768.0f;
    env->ReleaseByteArrayElements(buf, b, JNI_ABORT);
    guard(env, [&] { st.putSamples(f.data(), samples); });
}

JNI(jint, receiveSamples, jbyteArray out, jint maxSamples) {
    jsize room = env->GetArrayLength(out) / (2 * channels);
    if (maxSamples > room) maxSamples = room;
    if (maxSamples <= 0) return 0;
    std::vector<float> f((size_t) maxSamples * channels);
    jint n = guard(env, [&] { return (jint) st.receiveSamples(f.data(), maxSamples); });
    if (env->ExceptionCheck() || n <= 0) return 0;
    std::vector<jbyte> b((size_t) n * channels * 2);
    for (size_t i = 0; i < (size_t) n * channels; i++) {
        float v = f[i] * 32768.0f;
        int s = v >= 32767.0f ? 32767 : v <= -32768.0f ? -32768 : (int) v;
        b[2 * i] = (jbyte) (s & 0xff);
        b[2 * i + 1] = (jbyte) ((s >> 8) & 0xff);
    }
    env->SetByteArrayRegion(out, 0, (jsize) b.size(), b.data());
    return n;
}
