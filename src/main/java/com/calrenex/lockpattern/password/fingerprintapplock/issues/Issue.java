/*
 * Represents one advisory "issue" identified by an integer type from 1 to 5, and maps that type to
 * title, description and icon resource IDs. Its fields are filled through the setters or by Gson
 * from the issue JSON. shouldRaise combines a check specific to each type with a shared throttle.
 * That throttle is intervalElapsed, which compares the time since lastRaise with interval,
 * together with the ignore flag. Any other type value gets -1 from the resource getters and false
 * from shouldRaise.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.issues;

import com.calrenex.lockpattern.password.fingerprintapplock.LockApplication;
import com.calrenex.lockpattern.password.fingerprintapplock.permission.rom.RomManager;
import com.calrenex.lockpattern.password.fingerprintapplock.util.AppPrefs;
import com.calrenex.lockpattern.password.fingerprintapplock.R;
import com.calrenex.lockpattern.password.fingerprintapplock.message.MessageMonitorService;
import com.calrenex.lockpattern.password.fingerprintapplock.receiver.DeviceAdminHelper;

public class Issue {
    private int ignoreCount;
    /**
     * Time in epoch milliseconds; intervalElapsed measures from this value, so the default 0 makes
     * the interval count as elapsed almost at once.
     */
    private long lastRaise;
    private boolean ignore;
    private long interval;
    private String name;
    private int type;

    /**
     * Returns -1 for any type outside 1 to 5, so callers must check for it before resolving the
     * value as a string resource.
     */
    public int getContent() {
        if (type == 1) {
            return R.string.is_recent_title;
        }
        if (type == 2) {
            return R.string.uninstall_desc;
        }
        if (type == 3) {
            return R.string.issue_intruder_desc;
        }
        if (type == 4) {
            return R.string.issue_msg_desc;
        }
        if (type != 5) {
            return -1;
        }
        return R.string.enable_lockscreen_notice;
    }

    /**
     * Uses the same type mapping as getContent and getTitle, including -1 for an unknown type.
     */
    public int getIcon() {
        if (type == 1) {
            return R.drawable.is_lock_recent;
        }
        if (type == 2) {
            return R.drawable.is_anti_uninstall;
        }
        if (type == 3) {
            return R.drawable.is_intruder;
        }
        if (type == 4) {
            return R.drawable.is_msg_security;
        }
        if (type != 5) {
            return -1;
        }
        return R.drawable.is_lockscreen;
    }

    public int getIgnoreCount() {
        return this.ignoreCount;
    }

    public long getInterval() {
        return this.interval;
    }

    public long getLastRaise() {
        return this.lastRaise;
    }

    public String getName() {
        return this.name;
    }

    public int getTitle() {
        if (type == 1) {
            return R.string.add_whitelist;
        }
        if (type == 2) {
            return R.string.uninstall_title;
        }
        if (type == 3) {
            return R.string.intruder_selfie;
        }
        if (type == 4) {
            return R.string.message_security;
        }
        if (type != 5) {
            return -1;
        }
        return R.string.safe_lockscreen;
    }

    public int getType() {
        return this.type;
    }

    /**
     * Example: lastRaise 1000 and interval 500 give true once now reaches 1500, because the
     * comparison is >=; an interval of 0 or less is always elapsed.
     */
    protected boolean intervalElapsed() {
        return System.currentTimeMillis() - this.lastRaise >= this.interval;
    }

    public boolean isIgnore() {
        return this.ignore;
    }

    public void setIgnore(boolean ignore) {
        this.ignore = ignore;
    }

    public void setIgnoreCount(int ignoreCount) {
        this.ignoreCount = ignoreCount;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setLastRaise(long lastRaise) {
        this.lastRaise = lastRaise;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Every branch also needs intervalElapsed to be true and ignore to be false, except the type 3
     * side call, which runs before those checks.
     */
    public boolean shouldRaise() {
        boolean raise = false;
        if (this.type == 1) {
            boolean autoStartSupported = RomManager.isAutoStartSupported();
            boolean whitelisted = AppPrefs.isAppWhitelisted(LockApplication.getInstance());
            // Type 1 is raised only on devices where auto-start is supported and while the app is
            // not whitelisted.
            if (autoStartSupported && !whitelisted && intervalElapsed() && !this.ignore) {
                raise = true;
            }
            return raise;
        } else if (this.type == 2) {
            // Type 2 is raised while device admin is inactive.
            if (!DeviceAdminHelper.isDeviceAdminActive(LockApplication.getInstance()) && intervalElapsed() && !this.ignore) {
                raise = true;
            }
            return raise;
        } else if (this.type == 3) {
            // This runs on every type 3 check, even when the interval has not elapsed or the issue
            // is ignored.
            AppPrefs.prepareIntruderCapture(LockApplication.getInstance());
            // Type 3 is a candidate only when the intruder feature is enabled but camera
            // permission is missing.
            if (!AppPrefs.hasCameraPermission(LockApplication.getInstance()) && AppPrefs.isIntruderEnabled(LockApplication.getInstance())) {
                raise = true;
            }
            if (raise && intervalElapsed() && !this.ignore) {
                return true;
            }
            return false;
        } else if (this.type == 4) {
            // Type 4 is raised while the message listener is not enabled.
            boolean isListenerEnabled = MessageMonitorService.isListenerEnabled(LockApplication.getInstance());
            if (intervalElapsed() && !isListenerEnabled && !this.ignore) {
                return true;
            }
            return false;
        } else if (this.type != 5 || AppPrefs.isLockScreenEnabled(LockApplication.getInstance()) || !intervalElapsed() || this.ignore) {
            return false;
        } else {
            return true;
        }
    }
}
