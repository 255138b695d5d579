// Stand-in for Mod Menu's API (the `modmenu` entrypoint type): a mod hands Mod Menu the factory of its config screen.
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
    ConfigScreenFactory<?> getModConfigScreenFactory();
}
