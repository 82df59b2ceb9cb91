/*
 * Sealed root that KeywordConfig and Sentinel extend; it declares no members.
 */
package command

sealed class CommandBase {


}
