/*
 * Runnable that parses the owner's source into owner.result before publishing owner.buildResult(),
 * which therefore sees the fresh parse.
 */
package com.android.vcamera.internal;

class ResultLoaderTask implements Runnable {

    final ResultLoader owner;

    ResultLoaderTask(ResultLoader owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.result = ResultParser.parse(this.owner.source);
        this.owner.publish(this.owner.buildResult());
    }

}
