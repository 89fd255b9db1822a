// Stand-in for an outside crash-reporting library's sent report, under the name a build tool gave
// it: the report's session id and its file.
package r7

import java.io.File

class a_2(@JvmField val b: String, @JvmField val c: File)
