/*
 * Builds a new TaskScheduler on every get() call; a null module makes get() throw a
 * NullPointerException before anything is built.
 */
package app.db;

import app.tabs.TaskScheduler;

public final class TaskSchedulerFactory implements d0.a.a {
  public final AppModule module;

  @Override
  public Object get() {
    if (module == null) {
      throw null;
    }
    TaskScheduler taskScheduler = new TaskScheduler();
    e.f.b.c.a.o.v.o(taskScheduler, "Cannot return null from a non-@Nullable @Provides method");
    return taskScheduler;
  }

  public TaskSchedulerFactory(AppModule module) {
    this.module = module;
  }
}
