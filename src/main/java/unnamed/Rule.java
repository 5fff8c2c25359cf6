package unnamed;

import com.bosch.myspin.serverimpl.service.analytics.AnalyticsAction;
import com.bosch.myspin.serverimpl.service.analytics.AnalyticsEvent;
import com.bosch.myspin.serverimpl.service.analytics.EventGroup;

import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * Pairs the START and STOP events of one event group: a START opens a group (with a new group id,
 * under the open group of the parent kind), its STOP closes it with the same ids. A second START
 * of an open group and a STOP without START are dropped.
 */
public abstract class Rule {

    private final EventGroup group;
    private final EventGroup parentGroup;

    protected Rule(EventGroup group, EventGroup parentGroup) {
        this.group = group;
        this.parentGroup = parentGroup;
    }

    public boolean appliesTo(AnalyticsEvent event) {
        return group == event.getEventGroup();
    }

    /**
     * @param event      the event, completed with its ids
     * @param openEvents the START events of the groups that are open; updated
     * @return whether the event is sent
     */
    public boolean apply(AnalyticsEvent event, List<AnalyticsEvent> openEvents) {
        if (event.getAction() == AnalyticsAction.START) {
            for (AnalyticsEvent open : openEvents) {
                if (open.matchesEventGroup(event)) {
                    return false;
                }
            }
            event.setGroupId(UUID.randomUUID().toString());
            AnalyticsEvent parent = findParent(event, openEvents);
            if (parent != null) {
                event.setParentGroupId(parent.getGroupId());
            }
            openEvents.add(event);
            return true;
        }
        if (event.getAction() == AnalyticsAction.STOP) {
            for (Iterator<AnalyticsEvent> it = openEvents.iterator(); it.hasNext(); ) {
                AnalyticsEvent open = it.next();
                if (open.matchesEventGroup(event)) {
                    event.setGroupId(open.getGroupId());
                    event.setParentGroupId(open.getParentGroupId());
                    openEvents.remove(open);
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    private AnalyticsEvent findParent(AnalyticsEvent event, List<AnalyticsEvent> openEvents) {
        if (parentGroup == null) {
            return null;
        }
        for (AnalyticsEvent open : openEvents) {
            if (open.getEventGroup() == parentGroup
                    && (open.getAppId() == null || open.getAppId().equals(event.getAppId()))) {
                return open;
            }
        }
        return null;
    }
}
