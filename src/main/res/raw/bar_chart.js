// Shared by the health-score chart pages: draws one bar per [time in seconds, value] row.
function draw(title, rows, color, unit, min) {
    var c = document.getElementById('c'), max = min = min || 0;
    rows.forEach(function (r) { max = Math.max(max, r[1]); });
    if (title) { var h = document.createElement('h4'); h.textContent = title; c.appendChild(h); }
    if (!rows.length) { c.appendChild(document.createTextNode('-')); }
    rows.forEach(function (r) {
        var d = new Date(r[0] * 1000), row = document.createElement('div');
        var width = max > min ? Math.round(8 + 150 * (r[1] - min) / (max - min)) : 8;
        row.className = 'r';
        row.innerHTML = '<span class="d">' + d.getDate() + '.' + (d.getMonth() + 1) + '.</span><span class="b" style="width:'
            + width + 'px;background:' + color + '"></span>' + Math.round(r[1] * 10) / 10 + (unit ? ' ' + unit : '');
        c.appendChild(row);
    });
}
function rows(times, values) {
    return times.map(function (t, i) { return [t, values[i]]; });
}
