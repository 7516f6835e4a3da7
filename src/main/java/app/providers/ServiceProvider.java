/*
 * Answers every Supplier request through one get() that switches on the kind fixed at
 * construction, so a single class can stand behind many unrelated suppliers. Some kinds return the
 * shared constants Unit.INSTANCE or Boolean.TRUE, some hand back companion serializers, and the
 * rest build a fresh object on each call. The longer branches assemble data in place: kinds 4 and
 * 5 fill lists of camera surface-config combinations, and kind 27 fills per-track codec maps
 * through CodecTableBuilder and pairs each resulting table with a format key. No state other than
 * kind is kept, so calls may come in any order.
 */
package app.providers;

import app.tasks.DebugLog;

import app.tasks.FormatKey;

import work.db.DbCallback;

import app.callbacks2.Supplier;

import app.callbacks2.Transform;

import app.interop.lambdas.DispatchFunction1;

import app.measurement.ConfigHelpers;

import androidx.camera.camera2.adapter.F_2;
import androidx.camera.camera2.impl.V_2;
import androidx.camera.core.impl.StreamUseCase;
import androidx.camera.core.impl.SurfaceConfig$ConfigSize;
import androidx.camera.core.impl.SurfaceConfig$ConfigType;
import androidx.camera.core.impl.W0_2;
import androidx.camera.core.impl.Y0_2;
import androidx.camera.core.internal.compat.quirk.BackportedFixQuirk;

import com.bbflight.background_downloader.BaseDirectory;
import com.bbflight.background_downloader.TaskStatus;
import com.bbflight.background_downloader.Updates;
import com.bbflight.background_downloader.d_2;
import com.bbflight.background_downloader.e1_2;
import com.google.firebase.sessions.y_2;

import common.SharedInstance;

import collect.Lists;
import collect.MutableLists;

import media.CodecTable;
import media.CodecTableBuilder;
import media.MimeTypes;
import media.TrackCodecs;

import serialization.CollectionWrapperSerializer;
import serialization.ElementSerializer;
import serialization.ListWrapperSerializer;

import io.flutter.plugin.common.StandardMessageCodec;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.Unit;

import unnamed.DefaultValue;

// Supplies a fixed value or a new instance, chosen by kind.
public final class ServiceProvider implements Supplier {
    /**
     * Chooses the branch of get(); it is final and set once by either constructor, so a given
     * provider always yields the same category of value.
     */
    public final int kind;

    /**
     * Kind is not range-checked here; any value outside 0 to 28, negative ones included, reaches
     * the default branch of get().
     */
    public ServiceProvider(int kind) {
        this.kind = kind;
    }

    /**
     * Every call re-runs its branch, so a branch that uses new returns a distinct object each
     * time, while kinds 7, 8 and 9 always return the same shared Unit.INSTANCE or Boolean.TRUE.
     */
    @Override // app.callbacks2.Supplier
    public final Object get() {
        switch (this.kind) {
            case 0: {
                SharedInstance quirkInstance = BackportedFixQuirk.a;
                return new quirks.QuirkInstance();
            }
            case 1:
                return new StandardMessageCodec();
            case 2:
                return new StandardMessageCodec();
            case 3:
                return new DefaultValue();
            case 4: {
                SharedInstance factoryInstance = F_2.a;
                // Combinations are kept in insertion order; each entry is either a single W0_2
                // filled through a() or part of the collection that F_2.a returns for a pair of
                // sizes.
                ArrayList combinations = new ArrayList();
                // First entry is a single PRIV surface at S1080P_16_9, tagged with the use case
                // Y0_2.e that every config in this branch shares.
                W0_2 priv1080p = new W0_2();
                StreamUseCase useCase = Y0_2.e;
                SurfaceConfig$ConfigType priv = SurfaceConfig$ConfigType.PRIV;
                SurfaceConfig$ConfigSize size1080p = SurfaceConfig$ConfigSize.S1080P_16_9;
                priv1080p.a(ConfigHelpers.createSurfaceConfig(priv, size1080p, useCase));
                combinations.add(priv1080p);
                W0_2 priv720p = new W0_2();
                SurfaceConfig$ConfigSize size720p = SurfaceConfig$ConfigSize.S720P_16_9;
                priv720p.a(ConfigHelpers.createSurfaceConfig(priv, size720p, useCase));
                combinations.add(priv720p);
                SurfaceConfig$ConfigSize sizeMaximum169 = SurfaceConfig$ConfigSize.MAXIMUM_16_9;
                // Each F_2.a call takes two sizes and its whole result is appended. The pairs are
                // 1080p with MAXIMUM_16_9, UHD, 1440p and 1080p, then 720p with MAXIMUM_16_9, UHD
                // and 1080p.
                combinations.addAll(F_2.a(size1080p, sizeMaximum169));
                SurfaceConfig$ConfigSize sizeUhd = SurfaceConfig$ConfigSize.UHD;
                combinations.addAll(F_2.a(size1080p, sizeUhd));
                combinations.addAll(F_2.a(size1080p, SurfaceConfig$ConfigSize.S1440P_16_9));
                combinations.addAll(F_2.a(size1080p, size1080p));
                combinations.addAll(F_2.a(size720p, sizeMaximum169));
                combinations.addAll(F_2.a(size720p, sizeUhd));
                combinations.addAll(F_2.a(size720p, size1080p));
                SurfaceConfig$ConfigSize sizeXvga = SurfaceConfig$ConfigSize.X_VGA;
                SurfaceConfig$ConfigSize sizeMaximum43 = SurfaceConfig$ConfigSize.MAXIMUM_4_3;
                // The last two pairs switch to 4:3 sizes, X_VGA and S1080P_4_3, each paired with
                // MAXIMUM_4_3, so the 4:3 entries always come after all the 16:9 ones.
                combinations.addAll(F_2.a(sizeXvga, sizeMaximum43));
                combinations.addAll(F_2.a(SurfaceConfig$ConfigSize.S1080P_4_3, sizeMaximum43));
                return combinations;
            }
            case 5: {
                // Every combination in this branch starts with a PRIV surface at S1080P_16_9 and
                // uses the same use case Y0_2.e as kind 4; they differ only in the second surface.
                ArrayList combinations = new ArrayList();
                W0_2 doublePriv = new W0_2();
                StreamUseCase useCase = Y0_2.e;
                SurfaceConfig$ConfigType priv = SurfaceConfig$ConfigType.PRIV;
                SurfaceConfig$ConfigSize size1080p = SurfaceConfig$ConfigSize.S1080P_16_9;
                // DebugLog.addConfigs receives one ready config together with a type, a size and a
                // use case; here every argument is PRIV at S1080P_16_9.
                DebugLog.addConfigs(doublePriv, ConfigHelpers.createSurfaceConfig(priv, size1080p, useCase), priv, size1080p, useCase);
                // doublePriv goes to the list through DebugLog.addCombination rather than
                // combinations.add, and the W0_2 that call returns is the one filled next with the
                // 1080p and 1440p pair.
                W0_2 priv1440p = DebugLog.addCombination(combinations, doublePriv);
                priv1440p.a(ConfigHelpers.createSurfaceConfig(priv, size1080p, useCase));
                priv1440p.a(ConfigHelpers.createSurfaceConfig(priv, SurfaceConfig$ConfigSize.S1440P_16_9, useCase));
                combinations.add(priv1440p);
                // Same shape as the 1440p entry, with UHD as the second PRIV size.
                W0_2 privUhd = new W0_2();
                privUhd.a(ConfigHelpers.createSurfaceConfig(priv, size1080p, useCase));
                privUhd.a(ConfigHelpers.createSurfaceConfig(priv, SurfaceConfig$ConfigSize.UHD, useCase));
                combinations.add(privUhd);
                W0_2 privYuv = new W0_2();
                privYuv.a(ConfigHelpers.createSurfaceConfig(priv, size1080p, useCase));
                // The ready config passed here is YUV at 1080p while the extra arguments stay PRIV
                // at 1080p, and a PRIV 1080p config was already added just above.
                DebugLog.addConfigs(privYuv, ConfigHelpers.createSurfaceConfig(SurfaceConfig$ConfigType.YUV, size1080p, useCase), priv, size1080p, useCase);
                combinations.add(privYuv);
                return combinations;
            }
            case 6:
                return new V_2();
            case 7:
                return Unit.INSTANCE;
            case 8:
                return Unit.INSTANCE;
            case 9:
                return Boolean.TRUE;
            case 10:
                return new DbCallback(0);
            case 11: {
                // Kinds 11 to 14, 18, 19 and 24 all build a new ListWrapperSerializer around
                // ElementSerializer.INSTANCE, so each call gives a separate serializer of the same
                // shape.
                d_2.Companion companion = d_2.Companion;
                return new ListWrapperSerializer(ElementSerializer.INSTANCE);
            }
            case 12: {
                d_2.Companion companion = d_2.Companion;
                return new ListWrapperSerializer(ElementSerializer.INSTANCE);
            }
            case 13: {
                d_2.Companion companion = d_2.Companion;
                return new ListWrapperSerializer(ElementSerializer.INSTANCE);
            }
            case 14: {
                d_2.Companion companion = d_2.Companion;
                return new ListWrapperSerializer(ElementSerializer.INSTANCE);
            }
            case 15: {
                BaseDirectory.Companion companion = BaseDirectory.Companion;
                return new com.bbflight.background_downloader.j_2();
            }
            case 16:
                // Kinds 16 and 23 both return TaskStatus.Companion.serializer(), and kinds 20 and
                // 21 do the same with BaseDirectory and Updates, so these serializers come from
                // the companions rather than being built here.
                return TaskStatus.Companion.serializer();
            case 17:
                // This is the only kind that wraps ElementSerializer.INSTANCE in
                // CollectionWrapperSerializer instead of ListWrapperSerializer.
                return new CollectionWrapperSerializer(ElementSerializer.INSTANCE);
            case 18:
                return new ListWrapperSerializer(ElementSerializer.INSTANCE);
            case 19:
                return new ListWrapperSerializer(ElementSerializer.INSTANCE);
            case 20:
                return BaseDirectory.Companion.serializer();
            case 21:
                return Updates.Companion.serializer();
            case 22: {
                TaskStatus.Companion companion = TaskStatus.Companion;
                return new com.bbflight.background_downloader.Y0_2();
            }
            case 23:
                return TaskStatus.Companion.serializer();
            case 24:
                return new ListWrapperSerializer(ElementSerializer.INSTANCE);
            case 25: {
                Updates.Companion companion = Updates.Companion;
                return new e1_2();
            }
            case 26: {
                ElementSerializer element = ElementSerializer.INSTANCE;
                // This list serializer wraps y_2.a instead of ElementSerializer.INSTANCE.
                return new ListWrapperSerializer(y_2.a);
            }
            case 27: {
                // Builds one codec table per format key; track 0 and track 1 each get their own map.
                String audioPrimary = MimeTypes.AUDIO_PRIMARY;
                // Only this first builder is kept in a variable; each later table takes .tracks
                // from its own new CodecTableBuilder, so no track map is shared between format
                // keys.
                CodecTableBuilder vp8Builder = new CodecTableBuilder();
                Integer firstTrack = 0;
                // Track 0 of the VP8 table gets no explicit add call; its content comes from
                // applying DispatchFunction1(15) to that track's TrackCodecs.
                Transform firstTrackSetup = new DispatchFunction1(15);
                LinkedHashMap vp8Tracks = vp8Builder.tracks;
                // Get-or-create: a missing track index gets a new LinkedHashMap that is stored
                // before use, so TrackCodecs always writes into the map the builder holds. The
                // same pattern repeats for every track below, and the LinkedHashMap keeps track 0
                // ahead of track 1.
                Object vp8First = vp8Tracks.get(firstTrack);
                if (vp8First == null) {
                    vp8First = new LinkedHashMap();
                    vp8Tracks.put(firstTrack, vp8First);
                }
                // The TrackCodecs wrapper exists only to be passed to the transform; anything it
                // writes lands in vp8First, which vp8Tracks already holds.
                firstTrackSetup.invoke(new TrackCodecs(0, (Map) vp8First));
                Integer secondTrack = 1;
                Object vp8Second = vp8Tracks.get(secondTrack);
                if (vp8Second == null) {
                    vp8Second = new LinkedHashMap();
                    vp8Tracks.put(secondTrack, vp8Second);
                }
                TrackCodecs vp8Video = new TrackCodecs(1, (Map) vp8Second);
                // Track 1 lists the VP8 MIME type before VIDEO_PRIMARY, and add receives them in
                // that order.
                ArrayList vp8VideoTypes = MutableLists.arrayListOf(new String[]{"video/x-vnd.on2.vp8", MimeTypes.VIDEO_PRIMARY});
                vp8Video.add(vp8VideoTypes, MimeTypes.videoSettings());
                // CodecTable wraps the same vp8Tracks map that was filled above, so the pair
                // carries the finished entries for both tracks.
                Pair withVp8 = new Pair(FormatKey.WITH_VP8, new CodecTable(vp8Tracks));

                LinkedHashMap audioOnlyTracks = new CodecTableBuilder().tracks;
                Object audioOnlyFirst = audioOnlyTracks.get(firstTrack);
                if (audioOnlyFirst == null) {
                    audioOnlyFirst = new LinkedHashMap();
                    audioOnlyTracks.put(firstTrack, audioOnlyFirst);
                }
                TrackCodecs audioOnlyAudio = new TrackCodecs(0, (Map) audioOnlyFirst);
                // AUDIO_ONLY fills only track 0, with the three audio types in primary, secondary,
                // tertiary order.
                ArrayList audioOnlyTypes = MutableLists.arrayListOf(new String[]{MimeTypes.AUDIO_PRIMARY, MimeTypes.AUDIO_SECONDARY, MimeTypes.AUDIO_TERTIARY});
                audioOnlyAudio.add(audioOnlyTypes, MimeTypes.audioSettings());
                Pair audioOnly = new Pair(FormatKey.AUDIO_ONLY, new CodecTable(audioOnlyTracks));

                LinkedHashMap audioVideoTracks = new CodecTableBuilder().tracks;
                Object audioVideoFirst = audioVideoTracks.get(firstTrack);
                if (audioVideoFirst == null) {
                    audioVideoFirst = new LinkedHashMap();
                    audioVideoTracks.put(firstTrack, audioVideoFirst);
                }
                TrackCodecs audioVideoAudio = new TrackCodecs(0, (Map) audioVideoFirst);
                ArrayList audioVideoAudioTypes = MutableLists.arrayListOf(new String[]{MimeTypes.AUDIO_PRIMARY, MimeTypes.AUDIO_SECONDARY, MimeTypes.AUDIO_TERTIARY});
                audioVideoAudio.add(audioVideoAudioTypes, MimeTypes.audioSettings());
                Object audioVideoSecond = audioVideoTracks.get(secondTrack);
                if (audioVideoSecond == null) {
                    audioVideoSecond = new LinkedHashMap();
                    audioVideoTracks.put(secondTrack, audioVideoSecond);
                }
                TrackCodecs audioVideoVideo = new TrackCodecs(1, (Map) audioVideoSecond);
                // Track 0 matches AUDIO_ONLY, and track 1 lists VIDEO_PRIMARY alone, without the
                // VP8 type that WITH_VP8 puts first.
                List audioVideoVideoTypes = Lists.listOf(MimeTypes.VIDEO_PRIMARY);
                audioVideoVideo.add(audioVideoVideoTypes, MimeTypes.videoSettings());
                Pair audioAndVideo = new Pair(FormatKey.AUDIO_AND_VIDEO, new CodecTable(audioVideoTracks));

                LinkedHashMap audioPairTracks = new CodecTableBuilder().tracks;
                Object audioPairFirst = audioPairTracks.get(firstTrack);
                if (audioPairFirst == null) {
                    audioPairFirst = new LinkedHashMap();
                    audioPairTracks.put(firstTrack, audioPairFirst);
                }
                TrackCodecs audioPairAudio = new TrackCodecs(0, (Map) audioPairFirst);
                // AUDIO_PAIR keeps only the primary and secondary audio types on track 0.
                ArrayList audioPairTypes = MutableLists.arrayListOf(new String[]{MimeTypes.AUDIO_PRIMARY, MimeTypes.AUDIO_SECONDARY});
                audioPairAudio.add(audioPairTypes, MimeTypes.audioSettings());
                Pair audioPair = new Pair(FormatKey.AUDIO_PAIR, new CodecTable(audioPairTracks));

                LinkedHashMap singleAudioTracks = new CodecTableBuilder().tracks;
                Object singleAudioFirst = singleAudioTracks.get(firstTrack);
                if (singleAudioFirst == null) {
                    singleAudioFirst = new LinkedHashMap();
                    singleAudioTracks.put(firstTrack, singleAudioFirst);
                }
                TrackCodecs singleAudioCodecs = new TrackCodecs(0, (Map) singleAudioFirst);
                // singleAudio is reused for SINGLE_AUDIO_ALT below, so both single-audio tables
                // list the same one type with audioSettings().
                String singleAudio = MimeTypes.AUDIO_SINGLE;
                singleAudioCodecs.add(Lists.listOf(singleAudio), MimeTypes.audioSettings());
                Pair singleAudioPair = new Pair(FormatKey.SINGLE_AUDIO, new CodecTable(singleAudioTracks));

                LinkedHashMap singleAudioAltTracks = new CodecTableBuilder().tracks;
                Object singleAudioAltFirst = singleAudioAltTracks.get(firstTrack);
                if (singleAudioAltFirst == null) {
                    singleAudioAltFirst = new LinkedHashMap();
                    singleAudioAltTracks.put(firstTrack, singleAudioAltFirst);
                }
                // The TrackCodecs object is not kept; its add call fills singleAudioAltFirst,
                // which singleAudioAltTracks already holds before the table is wrapped.
                new TrackCodecs(0, (Map) singleAudioAltFirst).add(Lists.listOf(singleAudio), MimeTypes.audioSettings());
                // The six pairs keep this order: WITH_VP8, AUDIO_ONLY, AUDIO_AND_VIDEO,
                // AUDIO_PAIR, SINGLE_AUDIO, SINGLE_AUDIO_ALT. The array goes to a_2.g, whose
                // result is the value returned.
                Pair[] pairs = new Pair[6];
                pairs[0] = withVp8;
                pairs[1] = audioOnly;
                pairs[2] = audioAndVideo;
                pairs[3] = audioPair;
                pairs[4] = singleAudioPair;
                pairs[5] = new Pair(FormatKey.SINGLE_AUDIO_ALT, new CodecTable(singleAudioAltTracks));
                return kotlin.collections.a_2.g(pairs);
            }
            case 28:
                // Returns a new mutable list of three fixed audio MIME types, in this order, on
                // every call.
                return MutableLists.arrayListOf(new String[]{"audio/mp4a-latm", "audio/3gpp", "audio/amr-wb"});
            default:
                // Every unmatched kind, for example 29 or -1, gets a new list holding the vorbis
                // type followed by AUDIO_ALTERNATE.
                return MutableLists.arrayListOf(new String[]{"audio/vorbis", MimeTypes.AUDIO_ALTERNATE});
        }
    }

    /**
     * get() depends only on kind, so a provider made with this constructor behaves like one made
     * with the single-argument constructor.
     */
    public ServiceProvider(Object owner, int kind) {
        this.kind = kind;
    }
}
