<script type="text/javascript">
  // Tapping a wire or a label marks it (and only it) as selected.
  document.addEventListener('click', function (event) {
    var target = event.target;
    if (!target.classList) { return; }
    if (!target.classList.contains('svg-class') && !target.classList.contains('svg-text-class')) { return; }
    var marked = document.querySelectorAll('.selected');
    for (var i = 0; i < marked.length; i++) { marked[i].classList.remove('selected'); }
    target.classList.add('selected');
  });
</script>
