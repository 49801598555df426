/*
 * Menu action that names a function, plus an optional parameter for it.
 */
package fi.telbetra.network.structure

class FunctionAction(val function: String?, val param: String?) : Action()
