/*
 * Keeps a record of the polls the user has voted in, held as one SharedProbes value in a store
 * named "probes_store" that StoreFactory creates. Each vote reads the whole record, appends the
 * poll and writes the record back. Lookups read the record and scan it in order by id, and the
 * first match wins.
 */
package pl.welravex.android.tvn24.utils.store.probes;

import pl.welravex.android.tvn24.datamodels.probes.Probe;
import pl.welravex.android.tvn24.datamodels.probes.SharedProbes;
import pl.welravex.android.tvn24.utils.store.Store;
import pl.welravex.android.tvn24.utils.store.StoreFactory;

public class ProbesStore {

    private final Store<SharedProbes> votedProbesStore;
    /**
     * Returned by getAnswer when nothing stored matches, so callers can tell "not voted" apart
     * from a real answer id.
     */
    public static final int NO_ANSWER = -1;

    public ProbesStore() {
        votedProbesStore = new StoreFactory().createStore("probes_store", SharedProbes.class);
    }

    public void addVotedProbe(Probe probe) {
        SharedProbes sharedProbes = votedProbesStore.get();

        // On a first vote nothing is stored yet, so an empty record is started.
        if (sharedProbes == null) {
            sharedProbes = new SharedProbes();
        }

        sharedProbes.addProbe(probe);

        votedProbesStore.set(sharedProbes);
    }

    public boolean containsVoted(int probeId) {
        SharedProbes votedProbes = votedProbesStore.get();
        // A null record or a null list both mean no vote yet.
        if (votedProbes == null || votedProbes.getProbes() == null) {
            return false;
        }
        for (Probe probe:votedProbes.getProbes()) {
            if (probe.id == probeId) {
                return true;
            }
        }

        return false;
    }

    public int getAnswer(int id) {
        SharedProbes votedProbes = votedProbesStore.get();
        if (votedProbes == null || votedProbes.getProbes() == null) {
            return NO_ANSWER;
        }
        // If one id appears more than once, the first entry in the list decides the answer.
        for (Probe probe:votedProbes.getProbes()) {
            if (probe.id == id) {
                return probe.answer;
            }
        }

        return NO_ANSWER;
    }
}
