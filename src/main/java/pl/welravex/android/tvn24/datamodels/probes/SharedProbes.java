package pl.welravex.android.tvn24.datamodels.probes;

import java.util.ArrayList;
import java.util.List;

/**
 * All the votes the user has cast, stored together as one value.
 */
public class SharedProbes {

    private List<Probe> probes;

    public SharedProbes() {
        probes = new ArrayList<Probe>();
    }

    public void addProbe(Probe probe) {
        // A stored value written without a list comes back with a null one.
        if (probes == null) {
            probes = new ArrayList<Probe>();
        }
        probes.add(probe);
    }

    /**
     * Returns the live list, null if a stored value had none and no vote was added since.
     */
    public List<Probe> getProbes() {
        return probes;
    }
}
