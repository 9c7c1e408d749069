/*
 * Defines four visibility levels as constants, declared from PUBLIC to PRIVATE.
 */
package visibility

enum class Visibility {
  PUBLIC,
  PROTECTED,
  INTERNAL,
  PRIVATE,
}
