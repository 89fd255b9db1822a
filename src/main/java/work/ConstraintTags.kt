/*
 * Exposes one static TAG string, computed once when this object is first loaded.
 */
package work

import androidx.work.t_2

/**
 * @suppress
 */
object ConstraintTags {
  @JvmField
  val TAG: String = t_2.f("ConstraintTrkngWrkr")
}
