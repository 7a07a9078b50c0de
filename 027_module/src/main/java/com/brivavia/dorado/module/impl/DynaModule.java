/*
 * A Module type that adds nothing to DefaultModule.
 */
package com.brivavia.dorado.module.impl;

import com.brivavia.dorado.module.DefaultModule;

public class DynaModule extends DefaultModule {
}
