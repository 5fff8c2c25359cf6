/*
 * Keeps the rules and one shared list of open START events, and passes each event through every
 * rule whose group matches, in the order the rules were added. The first rule that returns false
 * stops the event before it is sent. Both methods are synchronized, so the open list changes for
 * one event at a time.
 */
package unnamed;

import android.os.RemoteException;

import com.bosch.myspin.serverimpl.service.analytics.AnalyticsEvent;
import com.bosch.myspin.serverimpl.service.analytics.IAnalyticsEventService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs each analytics event through the rule of its group and sends the events that pass.
 */
public class RuleEngine {

    private final IAnalyticsEventService service;
    private final List<Rule> rules = new ArrayList<>();
    /**
     * Shared by all rules: a rule adds a START here and removes it on the matching STOP.
     */
    private final List<AnalyticsEvent> openEvents = new ArrayList<>();

    public RuleEngine(IAnalyticsEventService service) {
        this.service = service;
    }

    public synchronized void addRules(Rule... newRules) {
        rules.addAll(Arrays.asList(newRules));
    }

    public synchronized void processEvent(AnalyticsEvent event) throws RemoteException {
        for (Rule rule : rules) {
            if (rule.appliesTo(event) && !rule.apply(event, openEvents)) {
                return;
            }
        }
        service.sendEvent(event);
    }
}
