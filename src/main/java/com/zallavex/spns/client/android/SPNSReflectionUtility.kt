package com.zallavex.spns.client.android

import kotlin.reflect.KClass
import kotlin.reflect.KParameter
import kotlin.reflect.full.isSuperclassOf
import kotlin.reflect.jvm.javaType

private const val CLASS_LOAD_ERROR = "Cannot load class with name: %s"

class SPNSReflectionUtility {

    /**
     * Need [KClass] to decide whether the `loadedClass` is
     * inherited from or equals the class stored in `classToValidateAgainst`.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T: Any> validateLoadedClass(loadedClass: KClass<*>,
                                             classToValidateAgainst: KClass<T>): KClass<T>? =
        if (classToValidateAgainst.isSuperclassOf(loadedClass) && !loadedClass.isAbstract) {
            loadedClass as KClass<T>
        } else {
            null
        }

    /**
     * Instantiates a given object's [KClass] at runtime with non-empty constructor parameters.
     *
     * @param className the object's class name
     * @param classToValidateAgainst the base class whose subclass the loaded class should be
     *
     * @return the loaded object instance matched to parameters
     */
    @Throws(SPNSConfigurationException::class)
    fun <T: Any> loadByReflection(className: String,
                                  classToValidateAgainst: KClass<T>,
                                  constructorParameters: Map<KClass<*>, *>): T {
        try {
            val jClass = Class.forName(className)
            val testingClass = validateLoadedClass(jClass.kotlin, classToValidateAgainst)
            // Takes the first constructor with at least as many parameters as supplied. Parameters
            // left unfilled must have default values, or callBy throws.
            return testingClass?.constructors?.find {
                // First constructor that takes at least as many parameters as given.
                val args = it.parameters
                args.size >= constructorParameters.size
            }?.let { constructor ->
                val args = constructor.parameters
                val parameters = HashMap<KParameter, Any?>(constructorParameters.size)
                constructorParameters.keys.forEach { kClass ->
                    args.forEachIndexed { index, parameter ->
                        if (args[index].type.javaType == kClass.java) {
                            parameters.put(parameter, constructorParameters[kClass])
                        }
                    }
                }
                constructor.callBy(parameters)
            } ?: throw SPNSConfigurationException(String.format(CLASS_LOAD_ERROR, className))
        } catch (e: Exception) {
            throw SPNSConfigurationException(String.format(CLASS_LOAD_ERROR, className))
        }
    }

}
