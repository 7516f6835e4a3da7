/*
 * Native side of SoundTouchNativeBridge (library quanorix_soundtouch), built on SoundTouch.
 * Every configure call takes, after the sample rate and channel count: the pitch ratio (1.0 keeps
 * the pitch, 1.4 raises it by 1.4 times, a value <= 0 counts as 1.0), the high-pass corner in Hz
 * (<= 0 turns it off), the high-shelf corner in Hz and its gain in dB (off when either is 0), and
 * the formant shift ratio: where the formants end up relative to the input's (<= 0 leaves them
 * where the pitch shift moves them, 1.0 keeps them in place).
 * The chain is: high-pass -> SoundTouch pitch shift -> formant envelope warp -> high shelf.
 * Each process call rewrites its samples in place with as many samples as it was given; the
 * chain's latency (SoundTouch's buffering, one formant frame and a cushion against SoundTouch's
 * bursty output) comes out as leading silence, and the last latency's worth of input stays in
 * the pipeline. Samples are 16-bit PCM, or floats on the 16-bit scale as WebRTC hands them.
 * One global pipeline (configure, clear, the direct-buffer calls) serves live call audio; handles
 * from createPipeline each own a separate one (file processing).
 */
#include <jni.h>
#include <SoundTouch.h>

#include <algorithm>
#include <cmath>
#include <complex>
#include <cstdint>
#include <cstring>
#include <mutex>
#include <vector>

namespace {

constexpr double kPi = 3.14159265358979323846;
constexpr int kEnvelopeIterations = 6;

float clampS16(double v) {
    return static_cast<float>(std::min(32767.0, std::max(-32768.0, v)));
}

// RBJ audio-EQ-cookbook biquad, transposed direct form II.
struct Biquad {
    double b0 = 1, b1 = 0, b2 = 0, a1 = 0, a2 = 0, z1 = 0, z2 = 0;

    void highPass(double sr, double hz) {
        double w = 2 * kPi * hz / sr, alpha = std::sin(w) / (2 * std::sqrt(0.5)), c = std::cos(w);
        set((1 + c) / 2, -(1 + c), (1 + c) / 2, 1 + alpha, -2 * c, 1 - alpha);
    }

    // High shelf with slope 1: gainDb above hz, unity below.
    void highShelf(double sr, double hz, double gainDb) {
        double A = std::pow(10.0, gainDb / 40), w = 2 * kPi * hz / sr, c = std::cos(w);
        double alpha = std::sin(w) / 2 * std::sqrt(2.0), sa = 2 * std::sqrt(A) * alpha;
        set(A * ((A + 1) + (A - 1) * c + sa), -2 * A * ((A - 1) + (A + 1) * c), A * ((A + 1) + (A - 1) * c - sa),
            (A + 1) - (A - 1) * c + sa, 2 * ((A - 1) - (A + 1) * c), (A + 1) - (A - 1) * c - sa);
    }

    void set(double nb0, double nb1, double nb2, double na0, double na1, double na2) {
        b0 = nb0 / na0; b1 = nb1 / na0; b2 = nb2 / na0; a1 = na1 / na0; a2 = na2 / na0;
    }

    double run(double x) {
        double y = b0 * x + z1;
        z1 = b1 * x - a1 * y + z2;
        z2 = b2 * x - a2 * y;
        return y;
    }

    void reset() { z1 = z2 = 0; }
};

// In-place radix-2 FFT; the inverse includes the 1/n scaling.
void fft(std::vector<std::complex<double>>& a, bool inverse) {
    size_t n = a.size();
    for (size_t i = 1, j = 0; i < n; i++) {
        size_t bit = n >> 1;
        for (; j & bit; bit >>= 1) j ^= bit;
        j ^= bit;
        if (i < j) std::swap(a[i], a[j]);
    }
    for (size_t len = 2; len <= n; len <<= 1) {
        double ang = 2 * kPi / len * (inverse ? 1 : -1);
        std::complex<double> wl(std::cos(ang), std::sin(ang));
        for (size_t i = 0; i < n; i += len) {
            std::complex<double> w(1);
            for (size_t k = 0; k < len / 2; k++, w *= wl) {
                std::complex<double> u = a[i + k], v = a[i + k + len / 2] * w;
                a[i + k] = u + v;
                a[i + k + len / 2] = u - v;
            }
        }
    }
    if (inverse) for (auto& x : a) x /= static_cast<double>(n);
}

/*
 * Moves the spectral envelope (the formants) along the frequency axis by alpha, keeping the fine
 * structure (the pitch harmonics) where it is. Short-time Fourier frames (Hann, 75% overlap); the
 * envelope of each frame is its cepstrally smoothed magnitude, and every bin is scaled by
 * envelope(k / alpha) / envelope(k). Latency: n - hop samples.
 */
struct FormantShifter {
    int n = 0, hop = 0, lifter = 0, ch = 0;
    double alpha = 1;
    std::vector<double> win;
    std::vector<std::vector<double>> in, acc;
    std::vector<double> logMag;
    std::vector<std::complex<double>> spec, cep;

    void setup(int sampleRate, int channels) {
        n = 256;
        while (n < sampleRate * 0.03) n <<= 1;
        hop = n / 4;
        // Quefrencies below 2 ms hold the envelope; pitch periods (voices under 500 Hz) lie above.
        lifter = std::max(8, sampleRate / 500);
        ch = channels;
        win.resize(n);
        for (int i = 0; i < n; i++) win[i] = 0.5 - 0.5 * std::cos(2 * kPi * i / n);
        logMag.resize(n);
        spec.resize(n);
        cep.resize(n);
        reset();
    }

    void reset() {
        in.assign(ch, std::vector<double>(n - hop, 0.0));
        acc.assign(ch, std::vector<double>(n, 0.0));
    }

    void frame(int c) {
        std::vector<double>& x = in[c];
        for (int i = 0; i < n; i++) spec[i] = x[i] * win[i];
        fft(spec, false);
        for (int i = 0; i < n; i++) logMag[i] = std::log(std::abs(spec[i]) + 1e-9);
        // "True envelope": the smoothed log magnitude is raised to the peaks it undercuts and
        // smoothed again, so it rests on the harmonics instead of averaging them with the gaps.
        for (int iter = 0; iter < kEnvelopeIterations; iter++) {
            for (int i = 0; i < n; i++) {
                cep[i] = iter == 0 ? logMag[i] : std::max(logMag[i], cep[i].real());
            }
            fft(cep, true);
            for (int i = lifter; i <= n - lifter; i++) cep[i] = 0;
            fft(cep, false);
        }
        int half = n / 2;
        for (int k = 0; k <= half; k++) {
            double src = k / alpha;
            double target;
            if (src >= half) {
                target = cep[half].real();
            } else {
                int i0 = static_cast<int>(src);
                double f = src - i0;
                target = cep[i0].real() * (1 - f) + cep[i0 + 1].real() * f;
            }
            // Gains are capped at +20 dB so a deep valley cannot blow up into noise.
            double g = std::min(10.0, std::exp(target - cep[k].real()));
            spec[k] *= g;
            if (k > 0 && k < half) spec[n - k] = std::conj(spec[k]);
        }
        fft(spec, true);
        // Hann analysis and synthesis at 75% overlap sum to 1.5.
        std::vector<double>& a = acc[c];
        for (int i = 0; i < n; i++) a[i] += spec[i].real() * win[i] / 1.5;
    }

    // Consumes interleaved frames and appends the frames that are complete to out.
    void process(const float* data, int frames, std::vector<float>& out) {
        for (int f = 0; f < frames; f++) {
            for (int c = 0; c < ch; c++) in[c].push_back(data[f * ch + c]);
            if (static_cast<int>(in[0].size()) < n) continue;
            for (int c = 0; c < ch; c++) frame(c);
            for (int i = 0; i < hop; i++)
                for (int c = 0; c < ch; c++) out.push_back(static_cast<float>(acc[c][i]));
            for (int c = 0; c < ch; c++) {
                in[c].erase(in[c].begin(), in[c].begin() + hop);
                acc[c].erase(acc[c].begin(), acc[c].begin() + hop);
                acc[c].resize(n, 0.0);
            }
        }
    }
};

struct Pipeline {
    std::mutex lock;
    bool configured = false;
    int sampleRate = 0, channels = 0;
    double pitchRatio = 1, hpfHz = 0, shelfHz = 0, shelfDb = 0, formantRatio = 0;
    bool hpfOn = false, shelfOn = false, formantOn = false;
    soundtouch::SoundTouch st;
    std::vector<Biquad> hpf, shelf;
    FormantShifter formant;
    std::vector<float> work, stage;
    std::vector<soundtouch::SAMPLETYPE> stBuf;
    std::vector<float> fifo;  // processed frames waiting to go out, interleaved
    size_t fifoHead = 0;
    bool primed = false;

    void clear() {
        st.clear();
        for (auto& b : hpf) b.reset();
        for (auto& b : shelf) b.reset();
        if (configured) formant.reset();
        fifo.clear();
        fifoHead = 0;
        primed = false;
    }

    void configure(int sr, int ch, double pitch, double hp, double shHz, double shDb, double fmt) {
        if (sr <= 0 || ch <= 0 || ch > SOUNDTOUCH_MAX_CHANNELS) return;
        bool layout = !configured || sr != sampleRate || ch != channels;
        sampleRate = sr;
        channels = ch;
        pitchRatio = pitch > 0 ? pitch : 1.0;
        hpfHz = hp;
        shelfHz = shHz;
        shelfDb = shDb;
        formantRatio = fmt;
        if (layout) {
            st.setSampleRate(sr);
            st.setChannels(ch);
            // SoundTouch's recommended settings for speech; shorter than its defaults, so less latency.
            st.setSetting(SETTING_SEQUENCE_MS, 40);
            st.setSetting(SETTING_SEEKWINDOW_MS, 15);
            st.setSetting(SETTING_OVERLAP_MS, 8);
            hpf.assign(ch, Biquad());
            shelf.assign(ch, Biquad());
            formant.setup(sr, ch);
            configured = true;
            clear();
        }
        st.setPitch(pitchRatio);
        double nyquistSafe = sr * 0.45;
        hpfOn = hp > 0;
        for (auto& b : hpf) b.highPass(sr, std::min(hp, nyquistSafe));
        shelfOn = shHz > 0 && shDb != 0;
        for (auto& b : shelf) b.highShelf(sr, std::min(shHz, nyquistSafe), shDb);
        // SoundTouch moves the formants with the pitch; the warp takes them from there to fmt.
        formantOn = fmt > 0 && std::fabs(fmt / pitchRatio - 1) > 1e-3;
        formant.alpha = fmt > 0 ? fmt / pitchRatio : 1.0;
    }

    void appendShelved(const float* data, size_t samples) {
        size_t start = fifo.size();
        fifo.insert(fifo.end(), data, data + samples);
        if (!shelfOn) return;
        for (size_t i = start; i < fifo.size(); i++) {
            fifo[i] = static_cast<float>(shelf[(i - start) % channels].run(fifo[i]));
        }
    }

    // Rewrites frames x channels interleaved samples in place.
    void process(float* data, int frames) {
        size_t samples = static_cast<size_t>(frames) * channels;
        stBuf.resize(std::max(samples, static_cast<size_t>(4096) * channels));
        for (size_t i = 0; i < samples; i++) {
            double x = data[i];
            if (hpfOn) x = hpf[i % channels].run(x);
            stBuf[i] = static_cast<soundtouch::SAMPLETYPE>(clampS16(x));
        }
        st.putSamples(stBuf.data(), frames);
        uint32_t got;
        while ((got = st.receiveSamples(stBuf.data(), static_cast<uint32_t>(stBuf.size() / channels))) > 0) {
            work.assign(stBuf.begin(), stBuf.begin() + static_cast<size_t>(got) * channels);
            if (formantOn) {
                stage.clear();
                formant.process(work.data(), static_cast<int>(got), stage);
                appendShelved(stage.data(), stage.size());
            } else {
                appendShelved(work.data(), work.size());
            }
        }
        size_t avail = fifo.size() - fifoHead;
        if (!primed) {
            // Output starts once a cushion of one nominal SoundTouch output batch (plus one
            // formant hop) stays behind, so later bursts do not run the queue dry.
            size_t cushion = static_cast<size_t>(st.getSetting(SETTING_NOMINAL_OUTPUT_SEQUENCE)
                                                 + (formantOn ? formant.hop : 0)) * channels;
            if (avail < samples + cushion) {
                std::fill(data, data + samples, 0.0f);
                return;
            }
            primed = true;
        }
        size_t take = std::min(avail, samples);
        size_t pad = samples - take;  // an underrun comes out as silence
        std::fill(data, data + pad, 0.0f);
        for (size_t i = 0; i < take; i++) data[pad + i] = clampS16(fifo[fifoHead + i]);
        fifoHead += take;
        if (fifoHead > 65536 && fifoHead * 2 > fifo.size()) {
            fifo.erase(fifo.begin(), fifo.begin() + fifoHead);
            fifoHead = 0;
        }
    }
};

Pipeline global;

Pipeline* fromHandle(jlong handle) { return reinterpret_cast<Pipeline*>(static_cast<intptr_t>(handle)); }

// The direct-buffer calls run on the global pipeline; a channel count other than the configured
// one reconfigures it with the same settings.
template <typename T>
jboolean processDirect(JNIEnv* env, jobject buffer, jint position, jint frames, jint channels) {
    if (buffer == nullptr || position < 0 || frames <= 0 || channels <= 0) return JNI_FALSE;
    auto* base = static_cast<uint8_t*>(env->GetDirectBufferAddress(buffer));
    jlong capacity = env->GetDirectBufferCapacity(buffer);
    size_t samples = static_cast<size_t>(frames) * channels;
    if (base == nullptr || static_cast<jlong>(position + samples * sizeof(T)) > capacity) return JNI_FALSE;
    std::lock_guard<std::mutex> guard(global.lock);
    if (!global.configured) return JNI_FALSE;
    if (channels != global.channels) {
        global.configure(global.sampleRate, channels, global.pitchRatio, global.hpfHz, global.shelfHz,
                         global.shelfDb, global.formantRatio);
        if (channels != global.channels) return JNI_FALSE;
    }
    std::vector<T> raw(samples);
    std::memcpy(raw.data(), base + position, samples * sizeof(T));
    std::vector<float> data(raw.begin(), raw.end());
    global.process(data.data(), frames);
    for (size_t i = 0; i < samples; i++) raw[i] = static_cast<T>(sizeof(T) == 2 ? std::lround(data[i]) : data[i]);
    std::memcpy(base + position, raw.data(), samples * sizeof(T));
    return JNI_TRUE;
}

}  // namespace

#define BRIDGE(name) Java_com_syvilix_quanorix_quanorix_1main_SoundTouchNativeBridge_##name

// The second parameter (the instance or the class) is never used, so the methods may be
// declared static or not on the Java side.
extern "C" {

JNIEXPORT void JNICALL BRIDGE(nativeClear)(JNIEnv*, jobject) {
    std::lock_guard<std::mutex> guard(global.lock);
    global.clear();
}

JNIEXPORT void JNICALL BRIDGE(nativeConfigure)(JNIEnv*, jobject, jint sampleRate, jint channels,
                                               jdouble pitchRatio, jdouble hpfHz, jdouble shelfHz,
                                               jdouble shelfDb, jdouble formantShiftRatio) {
    std::lock_guard<std::mutex> guard(global.lock);
    global.configure(sampleRate, channels, pitchRatio, hpfHz, shelfHz, shelfDb, formantShiftRatio);
}

JNIEXPORT jlong JNICALL BRIDGE(nativeCreatePipeline)(JNIEnv*, jobject) {
    return static_cast<jlong>(reinterpret_cast<intptr_t>(new Pipeline()));
}

JNIEXPORT void JNICALL BRIDGE(nativeConfigurePipeline)(JNIEnv*, jobject, jlong handle, jint sampleRate,
                                                       jint channels, jdouble pitchRatio, jdouble hpfHz,
                                                       jdouble shelfHz, jdouble shelfDb,
                                                       jdouble formantShiftRatio) {
    if (handle == 0) return;
    Pipeline* p = fromHandle(handle);
    std::lock_guard<std::mutex> guard(p->lock);
    p->configure(sampleRate, channels, pitchRatio, hpfHz, shelfHz, shelfDb, formantShiftRatio);
}

// Rewrites the first frames x channels 16-bit samples of the array in place.
JNIEXPORT jboolean JNICALL BRIDGE(nativeProcessShortArrayPipeline)(JNIEnv* env, jobject, jlong handle,
                                                                   jshortArray samples, jint frames,
                                                                   jint channels) {
    if (handle == 0 || samples == nullptr || frames <= 0) return JNI_FALSE;
    Pipeline* p = fromHandle(handle);
    std::lock_guard<std::mutex> guard(p->lock);
    if (!p->configured || channels != p->channels) return JNI_FALSE;
    jsize count = frames * channels;
    if (count > env->GetArrayLength(samples)) return JNI_FALSE;
    std::vector<jshort> raw(count);
    env->GetShortArrayRegion(samples, 0, count, raw.data());
    std::vector<float> data(raw.begin(), raw.end());
    p->process(data.data(), frames);
    for (jsize i = 0; i < count; i++) raw[i] = static_cast<jshort>(std::lround(data[i]));
    env->SetShortArrayRegion(samples, 0, count, raw.data());
    return JNI_TRUE;
}

JNIEXPORT void JNICALL BRIDGE(nativeReleasePipeline)(JNIEnv*, jobject, jlong handle) {
    delete fromHandle(handle);
}

// 16-bit samples in native byte order from byte position on (no Java wrapper calls it yet).
JNIEXPORT jboolean JNICALL BRIDGE(nativeProcessDirect)(JNIEnv* env, jobject, jobject buffer, jint position,
                                                       jint frames, jint channels) {
    return processDirect<jshort>(env, buffer, position, frames, channels);
}

// 32-bit float samples (little-endian, as VoiceMorphProcessor sets the buffer) from byte position on.
JNIEXPORT jboolean JNICALL BRIDGE(nativeProcessDirectF32)(JNIEnv* env, jobject, jobject buffer, jint position,
                                                          jint frames, jint channels) {
    return processDirect<float>(env, buffer, position, frames, channels);
}

}  // extern "C"
