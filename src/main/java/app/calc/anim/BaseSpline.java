/*
 * An abstract base that adds nothing beyond what it inherits from Logger.
 */
package app.calc.anim;

import app.backup.Logger;

public abstract class BaseSpline extends Logger {
}
