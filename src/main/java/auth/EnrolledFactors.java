/*
 * Abstract source of the list of enrolled MfaFactor entries.
 */
package auth;

import java.util.List;

public abstract class EnrolledFactors {
	public abstract List<MfaFactor> getMfaInfo();
}
