/*
 * Gathers per-index filter results for one app id in two bit sets and two index-keyed maps, then
 * packs them into a v5_2 message. applyResult is called once per evaluated result and merges it
 * into the state. buildResult reads the state and emits it together with the index passed in and
 * the hasDefault flag. The short constructor starts empty with hasDefault true, while the long one
 * seeds the state from earlier data and sets hasDefault false.
 */
package app.measurement;

import collection.IndexedMap;
import collection.SimpleMap;

import com.google.android.gms.internal.measurement.N5_2;
import com.google.android.gms.internal.measurement.P5_2;
import com.google.android.gms.internal.measurement.S4_2;
import com.google.android.gms.internal.measurement.Y4_2;
import com.google.android.gms.internal.measurement.k2_2;
import com.google.android.gms.internal.measurement.v5_2;
import com.google.android.gms.internal.measurement.z5_2;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public final class AudienceFilterState {
    public final Media3FeedPlayerManager owner;
    public final String appId;
    public final boolean hasDefault;
    public N5_2 filter;
    public final BitSet booleanFlags;
    public final BitSet presenceFlags;
    public final IndexedMap timestampsByIndex;
    public final IndexedMap valueListsByIndex;

    public AudienceFilterState(Media3FeedPlayerManager owner, String appId) {
        this.owner = owner;
        this.appId = appId;
        this.hasDefault = true;
        this.booleanFlags = new BitSet();
        this.presenceFlags = new BitSet();
        this.timestampsByIndex = new IndexedMap();
        this.valueListsByIndex = new IndexedMap();
    }

    /**
     * valuesByIndex holds one Long per index, and each is wrapped in a new one-element list: {3:
     * 1700} becomes {3: [1700]}, so later applyResult calls can append to it. The bit sets and
     * timestampsByIndex are kept as the caller's own objects, so changes made here are seen
     * through the caller's references.
     */
    public AudienceFilterState(Media3FeedPlayerManager owner, String appId, N5_2 filter, BitSet booleanFlags, BitSet presenceFlags, IndexedMap timestampsByIndex, IndexedMap valuesByIndex) {
        this.owner = owner;
        this.appId = appId;
        this.booleanFlags = booleanFlags;
        this.presenceFlags = presenceFlags;
        this.timestampsByIndex = timestampsByIndex;
        this.valueListsByIndex = new IndexedMap();
        for (Integer num : (Iterable<Integer>) valuesByIndex.keySet()) {
            ArrayList arrayList = new ArrayList();
            arrayList.add((Long) valuesByIndex.get(num));
            this.valueListsByIndex.put(num, arrayList);
        }
        this.hasDefault = false;
        this.filter = filter;
    }

    public final v5_2 buildResult(int i) {
        // On every builder in this method, each setter call on its b is preceded by a call to that
        // builder's d.
        com.google.android.gms.internal.measurement.T0_2 resultBuilder = v5_2.C();
        resultBuilder.d();
        ((v5_2) resultBuilder.b).D(i);
        resultBuilder.d();
        ((v5_2) resultBuilder.b).G(this.hasDefault);
        N5_2 currentFilter = this.filter;
        // The filter is set only when present; the short constructor leaves it null.
        if (currentFilter != null) {
            resultBuilder.d();
            ((v5_2) resultBuilder.b).F(currentFilter);
        }
        com.google.android.gms.internal.measurement.T0_2 filterBuilder = N5_2.D();
        // Both bit sets are turned into lists of longs by MeasurementUtils.toLongList before being
        // set.
        ArrayList booleanWords = MeasurementUtils.toLongList(this.booleanFlags);
        filterBuilder.d();
        ((N5_2) filterBuilder.b).H(booleanWords);
        ArrayList presenceWords = MeasurementUtils.toLongList(this.presenceFlags);
        filterBuilder.d();
        ((N5_2) filterBuilder.b).F(presenceWords);
        IndexedMap timestamps = this.timestampsByIndex;
        ArrayList timestampEntries;
        if (timestamps == null) {
            timestampEntries = null;
        } else {
            timestampEntries = new ArrayList<>(timestamps.size);
            for (Integer index : (Set<Integer>) timestamps.keySet()) {
                int intValue = index;
                Long timestamp = (Long) timestamps.get(index);
                // An index whose timestamp is null is skipped, so timestampEntries can hold fewer
                // entries than the map.
                if (timestamp != null) {
                    com.google.android.gms.internal.measurement.T0_2 entryBuilder = z5_2.z();
                    entryBuilder.d();
                    ((z5_2) entryBuilder.b).A(intValue);
                    long longValue = timestamp;
                    entryBuilder.d();
                    ((z5_2) entryBuilder.b).B(longValue);
                    timestampEntries.add((z5_2) entryBuilder.g());
                }
            }
        }
        if (timestampEntries != null) {
            filterBuilder.d();
            ((N5_2) filterBuilder.b).J(timestampEntries);
        }
        IndexedMap valueLists = this.valueListsByIndex;
        List valueEntries;
        if (valueLists == null) {
            valueEntries = Collections.EMPTY_LIST;
        } else {
            ArrayList entries = new ArrayList<>(valueLists.size);
            for (Integer index : (Iterable<Integer>) valueLists.keySet()) {
                com.google.android.gms.internal.measurement.T0_2 entryBuilder = P5_2.A();
                int intValue = index;
                entryBuilder.d();
                ((P5_2) entryBuilder.b).B(intValue);
                List values = (List) valueLists.get(index);
                if (values != null) {
                    // Sorts the stored list in place, so the order inside valueListsByIndex
                    // changes too; [30, 10, 20] is both emitted and kept as [10, 20, 30].
                    Collections.sort(values);
                    entryBuilder.d();
                    ((P5_2) entryBuilder.b).C(values);
                }
                // An index whose list is null still gets an entry carrying only its index.
                entries.add((P5_2) entryBuilder.g());
            }
            valueEntries = entries;
        }
        filterBuilder.d();
        ((N5_2) filterBuilder.b).L(valueEntries);
        resultBuilder.d();
        ((v5_2) resultBuilder.b).E((N5_2) filterBuilder.g());
        return (v5_2) resultBuilder.g();
    }

    public final void applyResult(Media3FeedSlotEventHandler result) {
        int index;
        // The bit index comes from the result's filter. Kind 0 means the filter is an S4_2 and any
        // other kind a Y4_2, so a filter of the other type throws ClassCastException.
        switch (result.kind) {
            case 0:
                index = ((S4_2) result.filter).w();
                break;
            default:
                index = ((Y4_2) result.filter).w();
                break;
        }
        if (result.evaluated != null) {
            // presenceFlags records that a result exists for this index even when value is null. A
            // negative index makes BitSet.set throw IndexOutOfBoundsException.
            this.presenceFlags.set(index, true);
        }
        Boolean value = result.value;
        if (value != null) {
            this.booleanFlags.set(index, value);
        }
        Long latest = result.latestTimestamp;
        if (latest != null) {
            SimpleMap timestamps = this.timestampsByIndex;
            Long previous = (Long) timestamps.get(index);
            // Integer division truncates, so 7999 becomes 7. The stored value only moves forward:
            // with 5 stored, 7 replaces it, while 5999 becomes 5 and leaves it unchanged.
            long seconds = latest / 1000;
            if (previous == null || seconds > previous.longValue()) {
                timestamps.put(index, Long.valueOf(seconds));
            }
        }
        if (result.sequenceTimestamp != null) {
            SimpleMap valueLists = this.valueListsByIndex;
            List list = (List) valueLists.get(index);
            // The list for an index is created on first use and stored before any clearing or
            // adding.
            if (list == null) {
                list = new ArrayList();
                valueLists.put(index, list);
            }
            boolean clearList = false;
            switch (result.kind) {
                case 0:
                    break;
                default:
                    clearList = true;
            }
            // For any kind other than 0 the list is emptied first, so it ends up holding only the
            // newest value.
            if (clearList) {
                list.clear();
            }
            k2_2.a();
            AnalyticsContext context = (AnalyticsContext) this.owner.analyticsContext;
            // With filterTimestampDedupe on, a kind 0 result whose S4_2.B() is true also empties
            // the list.
            if (context.config.isEnabled(this.appId, MeasurementFlags.filterTimestampDedupe)) {
                switch (result.kind) {
                    case 0:
                        if (((S4_2) result.filter).B()) {
                            list.clear();
                            break;
                        }
                        break;
                }
            }
            k2_2.a();
            // With the flag off, every value is appended, duplicates included. With it on, a value
            // already in the list after dividing by 1000 is not added again, so 12345 and 12999
            // both give 12 and only one 12 is kept.
            if (!context.config.isEnabled(this.appId, MeasurementFlags.filterTimestampDedupe)) {
                list.add(Long.valueOf(result.sequenceTimestamp.longValue() / 1000));
            } else {
                Long seconds = result.sequenceTimestamp / 1000;
                if (!list.contains(seconds)) {
                    list.add(seconds);
                }
            }
        }
    }
}
