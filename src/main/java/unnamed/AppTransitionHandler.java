package unnamed;

import java.util.Timer;
import java.util.TimerTask;

public abstract class AppTransitionHandler {
    private static final Logger.LogCategory log = Logger.LogCategory.AppTransitions;

    private final Object stateLock = new Object();

    private Timer transitionTimer;
    private TimerTask transitionTask;
    private AppState previousState;
    AppState state = AppState.AppInactive;
    private boolean needsReset = true;
    private int lastScreenId = 0;
    private TransitionListener listener;

    private void resetStateMachineOnConnect(final int screenId) {
        Logger.logInfo(log, "AppTransitionHandlerBase/resetStateMachineOnConnect");
        if (needsReset) {
            if (!NliDetector.getInstance().isNli()) {
                Logger.logInfo(log, "AppTransitionHandlerBase/resetStateMachineOnConnect, Not an NLI, resetting the state machine by sending transitions");
                switch (previousState) {
                    case AppConnected: // no-op
                        break;
                    case AppTransitionStarted:
                        onTransitionBegin(screenId);
                        onConnected(screenId);
                        break;
                    case AppTransitionDelayed:
                        onConnected(screenId);
                        break;
                    case AppInactive: // no-op
                        break;
                }
                needsReset = false;
            } else {
                Logger.logInfo(log, "AppTransitionHandlerBase/resetStateMachineOnConnect, NLI detected, not resetting the state machine");
            }
        }
    }

    /**
     * Schedule a timer for the inactive state.
     *
     * @param screenId int
     */
    private void scheduleInactiveTimeout(final int screenId) {
        transitionTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    synchronized (stateLock) {
                        if (state == AppState.AppTransitionDelayed) {
                            state = AppState.AppInactive;
                            onInactive(screenId);
                            transitionTimer.cancel();
                            transitionTimer = null;
                        }
                    }
                    cancel();
                } catch (RuntimeException e) {
                    Logger.logError(log, "AppTransitionHandlerBase/", e);
                }
            }
        };
        if (transitionTimer != null) {
            transitionTimer.cancel();
        }

        transitionTimer = new Timer("mySPIN:TransitionTimer");
        transitionTimer.schedule(transitionTask, 3000L);
    }

    private void scheduleTransitionTimeout(final int screenId) {
        transitionTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    synchronized (stateLock) {
                        if (state == AppState.AppTransitionStarted) {
                            state = AppState.AppTransitionDelayed;
                            onTransitionEnd(screenId);
                            scheduleInactiveTimeout(screenId);
                        }
                    }
                    cancel();
                } catch (RuntimeException e) {
                    Logger.logError(log, "AppTransitionHandlerBase", e);
                }
            }
        };
        if (transitionTimer != null) {
            transitionTimer.cancel();
        }

        transitionTimer = new Timer("mySPIN:TransitionTimer");
        transitionTimer.schedule(transitionTask, 1000L);
    }

    /**
     * Cancel the pending transition task
     */
    void cancelTransitionAction() {
        Logger.logInfo(log, "AppTransitionHandlerBase/cancelTransitionAction()");
        if (transitionTask != null) {
            transitionTask.cancel();
            transitionTask = null;
        }
        if (transitionTimer != null) {
            transitionTimer.cancel();
            transitionTimer = null;
        }
    }

    /**
     * Reset the state machine immediately, like closing all transitions, etc.
     */
    void resetToInactive() {
        synchronized (stateLock) {
            state = AppState.AppInactive;
            onTransitionEnd(lastScreenId);
            onInactive(lastScreenId);
        }
    }

    /**
     * Notify (to the listener) that a transition happened
     *
     * @param transitionEvent TransitionEvent
     */
    protected void notifyTransition(TransitionEvent transitionEvent) {
        if (listener != null) {
            listener.onTransition(transitionEvent);
        }
    }

    public void setAppConnected(boolean isConnected, final int screenId) {
        synchronized (stateLock) {
            previousState = state;
            Logger.logDebug(log, "AppTransitionHandlerBase/setAppConnected, BEFORE/ Connected: "
                    + isConnected + ", state -> " + state.name() + ", previousSendScreenId = " + lastScreenId + ", screenId = " + screenId);
            if (isConnected) {
                switch (state) {
                    case AppConnected:
                        Logger.logInfo(log, "AppTransitionHandlerBase/setAppConnected, App State already AppConnected, DO NOTHING!");
                        break;
                    case AppTransitionStarted:
                        if (lastScreenId != screenId) {
                            Logger.logInfo(log, "AppTransitionHandlerBase/screen id changed");
                            onTransitionEnd(lastScreenId);
                            if (!needsReset) {
                                onTransitionBegin(screenId);
                            }
                        }
                    case AppInactive:
                        if (state == AppState.AppInactive) {
                            state = AppState.AppConnected;
                            onTransitionBegin(screenId);
                            onConnected(screenId);
                            break;
                        }
                    case AppTransitionDelayed:
                        if (state == AppState.AppTransitionDelayed) {
                            state = AppState.AppConnected;

                            cancelTransitionAction();

                            onTransitionBegin(screenId);
                            resetStateMachineOnConnect(screenId);
                            break;
                        }
                        if (state == AppState.AppTransitionStarted) {
                            cancelTransitionAction();

                            resetStateMachineOnConnect(screenId);
                            state = AppState.AppConnected;
                        }
                        break;
                    default:
                        Logger.logInfo(log, "AppTransitionHandlerBase/setAppConnected, Unknown AppState");
                        break;
                }
            } else {
                Logger.logInfo(log, "AppTransitionHandlerBase/setAppConnected, Start AppTransition process!");
                state = AppState.AppTransitionStarted;
                scheduleTransitionTimeout(screenId);
            }

            Logger.logDebug(log, "AppTransitionHandlerBase/setAppConnected, AFTER/ Connected: "
                    + isConnected + ", state -> " + state.name() + ", previousScreenId = " + lastScreenId);
            lastScreenId = screenId;
        }
    }

    /**
     * mySPIN is connected or not; a disconnect makes the next connect reset the state machine.
     *
     * @param isConnected - true if mySPIN is connected
     */
    void setMySpinConnected(boolean isConnected) {
        Logger.logInfo(log, "AppTransitionHandlerBase/setMySpinConnected, " + isConnected);
        synchronized (stateLock) {
            if (!isConnected) {
                needsReset = true;
            }
        }
    }

    /**
     * Override this method to execute the action when a state becomes inactive.
     *
     * @param screenId int: the screen id, in which an action must be executed
     */
    protected abstract void onInactive(int screenId);

    /**
     * Override this method to execute an action when a state becomes "connected".
     *
     * @param screenId int: the screen id, in which an action must be executed
     */
    protected abstract void onConnected(int screenId);

    /**
     * Override this method to execute the action when a state ends.
     *
     * @param screenId int: the screen id, in which an action must be executed
     */
    protected abstract void onTransitionEnd(int screenId);

    /**
     * Override this method to execute the action when a state begins.
     *
     * @param screenId int: the screen id, in which an action must be executed
     */
    protected abstract void onTransitionBegin(int screenId);

    /**
     * Set a listener to receive notifications, when a transition happens
     *
     * @param transitionListener
     */
    public void setListener(TransitionListener transitionListener) {
        listener = transitionListener;
    }

    protected enum TransitionEvent {
        TransitionBegins,
        TransitionEnds,
        InactiveBegins,
        InactiveEnds
    }

    interface TransitionListener {
        void onTransition(TransitionEvent event);
    }

    /**
     * The representation of the external app connection status variable.
     *
     * The transitions should follow:
     * - AppConnected
     * - AppTransitionStarted -> AppTransitionDelayed -> AppInactive
     *
     */
    enum AppState {
        AppConnected,
        AppTransitionStarted,
        AppTransitionDelayed,
        AppInactive
    }

    /**
     * A callback that receives the result of an action.
     *
     * @param <T> The type of response
     */
    public interface TransitionCallback<T> {
        void onResult(T response);
    }

}
