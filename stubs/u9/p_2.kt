// Stand-in for an outside library's value type, under the name a build tool gave it.
package u9

class p_2
