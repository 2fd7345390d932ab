package com.soltarix.mktv.game.punish.data;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the game data managers: keeps one presenter instance per presenter class.
 */
public class PunishBaseManager {
    private final Map<Class<?>, Object> presenters = new HashMap<>();

    /**
     * The cached presenter of the class, created with its no-arg constructor on first use; null
     * if it cannot be created.
     */
    protected Object obtainPresenter(Class<?> clazz) {
        Object presenter = presenters.get(clazz);
        if (presenter == null) {
            try {
                presenter = clazz.newInstance();
                presenters.put(clazz, presenter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return presenter;
    }

    protected void releasePresenter(Object presenter) {
        if (presenter != null) {
            presenters.remove(presenter.getClass());
        }
    }
}
