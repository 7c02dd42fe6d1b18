package com.lanlaria.resolutionscaler.client;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

/**
 * Точка входа Mod Menu: отдаёт фабрику конфиг-экрана, которую Mod Menu вызывает
 * при нажатии на значок настроек.
 */
public class ModMenuApiImpl implements ModMenuApi {

    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // Mod Menu passes the parent screen to this factory, and create returns a new config
        // screen for it.
        return ResolutionScalerConfigScreen::create;
    }
}
