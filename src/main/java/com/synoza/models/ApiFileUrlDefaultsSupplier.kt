/*
 * A singleton function object that returns ApiFileUrl.Properties.Defaults whenever invoked.
 */
package com.synoza.models

object ApiFileUrlDefaultsSupplier : () -> ApiFileUrl.Properties.Defaults {

    override fun invoke(): ApiFileUrl.Properties.Defaults {
        return ApiFileUrl.Properties.Defaults
    }
}
