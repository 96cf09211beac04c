/*
 * Immutable options value implementing d1.a_2.d_2 with a shared DEFAULT instance; since the
 * constructor stores only false or null, all instances hold identical fields.
 */
package app.service;

import f1.m_2;

/**
 * 設定オプション<br>
 */
public final class ConfigOptions implements d1.a_2.d_2 {
	/** 既定値<br> */
	public static final ConfigOptions DEFAULT = new ConfigOptions(false, false, null, false, null, null, false, null, null, null);
	private final boolean primaryFlag;
	private final boolean secondaryFlag;
	
	private final String primaryLabel;
	private final boolean tertiaryFlag;
	private final boolean quaternaryFlag;
	private final String secondaryLabel;
	private final String tertiaryLabel;
	private final Long primaryTimeout;
	private final Long secondaryTimeout;

	/** 引数にかかわらず全項目を既定値で初期化する<br> */
	ConfigOptions(boolean primaryFlagValue, boolean secondaryFlagValue, String primaryLabelValue, boolean tertiaryFlagValue, String secondaryLabelValue, String tertiaryLabelValue, boolean quaternaryFlagValue, Long primaryTimeoutValue, Long secondaryTimeoutValue, Callback callback) {
		this.primaryFlag = false;
		this.secondaryFlag = false;
		this.primaryLabel = null;
		this.tertiaryFlag = false;
		this.quaternaryFlag = false;
		this.secondaryLabel = null;
		this.tertiaryLabel = null;
		this.primaryTimeout = null;
		this.secondaryTimeout = null;
	}

	@Override
	public final boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof ConfigOptions)) {
			return false;
		}
        // Every m_2.a call gets the same literal arguments, so nothing about o beyond its type
        // affects the result.
        return m_2.a(null, null)
                && m_2.a(null, null)
                && m_2.a(null, null)
                && m_2.a(null, null)
                && m_2.a(null, null);
	}

	@Override
	public final int hashCode() {
		// The nine literals match, in declaration order, the values the constructor stores in the
		// nine fields, and are the same for every instance.
		return m_2.b(new Object[] {false, false, null, false, false, null, null, null, null});
	}
}
